/*
 * Builds the greenDAO entry point for the whole local database schema. The constructor registers
 * one DAO class per entity, which fills the inherited daoConfigMap. Each newSession call hands
 * that map to a DaoSession, which turns it into live DAOs. OpenHelper creates every table the
 * first time a database file is opened.
 */
package com.lorrenia.starmaker;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper, so a file stored with a lower version goes through the
     * helper's upgrade path instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 21;

    /**
     * Abstract, so a concrete subclass must supply the remaining open-helper callbacks.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * Runs only for a new database file and creates eleven tables. Passing false omits IF NOT
         * EXISTS, so any table that already exists makes its CREATE statement fail.
         */
        @Override
        public final void onCreate(Database db) {
            ConversationEntityDao.createTable(db, false);
            LatencyDBEntityDao.createTable(db, false);
            LogsDao.createTable(db);
            MuiltiPartDBEntityDao.createTable(db, false);
            MyRecordingsDao.createTable(db);
            RecentPlaylistDao.createTable(db, false);
            RequestMessageEntityDao.createTable(db, false);
            SMCompressControllerDBEntryDao.createTable(db, false);
            SongDataEntityDao.createTable(db, false);
            UserAlbumPhotoLocalDao.createTable(db, false);
            UserInfoEntityDao.createTable(db, false);
        }
    }

    /**
     * Each registerDaoClass adds a DaoConfig entry. DaoSession looks up every one of these
     * classes, so removing a line here breaks session construction.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConversationEntityDao.class);
        registerDaoClass(LatencyDBEntityDao.class);
        registerDaoClass(LogsDao.class);
        registerDaoClass(MuiltiPartDBEntityDao.class);
        registerDaoClass(MyRecordingsDao.class);
        registerDaoClass(RecentPlaylistDao.class);
        registerDaoClass(RequestMessageEntityDao.class);
        registerDaoClass(SMCompressControllerDBEntryDao.class);
        registerDaoClass(SongDataEntityDao.class);
        registerDaoClass(UserAlbumPhotoLocalDao.class);
        registerDaoClass(UserInfoEntityDao.class);
    }
    
    /**
     * The Session identity scope lets repeated loads of the same row within one session return the
     * same cached object.
     */
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
