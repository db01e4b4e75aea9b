/*
 * Turns the master's shared DaoConfig map into one set of DAOs tied to a single identity scope.
 * For each entity table it clones the template config, attaches a scope of the requested type,
 * builds the DAO on that config, and then registers the DAO under its entity class. Because of the
 * cloning, each session keeps its own entity cache and leaves the master's templates untouched.
 */
package com.lorrenia.starmaker;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's templates. Each copy owns the identity scope of its DAO.
     */
    private final DaoConfig conversationEntityDaoConfig;
    private final DaoConfig latencyDBEntityDaoConfig;
    private final DaoConfig logsDaoConfig;
    private final DaoConfig multiPartDBEntityDaoConfig;
    private final DaoConfig myRecordingsDaoConfig;
    private final DaoConfig recentPlaylistDaoConfig;
    private final DaoConfig requestMessageEntityDaoConfig;
    private final DaoConfig sMCompressControllerDBEntryDaoConfig;
    private final DaoConfig songDataEntityDaoConfig;
    private final DaoConfig userAlbumPhotoLocalDaoConfig;
    private final DaoConfig userInfoEntityDaoConfig;

    /**
     * Built once in the constructor. Only logsDao has a getter here, and the others are reached
     * through the entity-class registry.
     */
    private final ConversationEntityDao conversationEntityDao;
    private final LatencyDBEntityDao latencyDBEntityDao;
    private final LogsDao logsDao;
    private final MuiltiPartDBEntityDao multiPartDBEntityDao;
    private final MyRecordingsDao myRecordingsDao;
    private final RecentPlaylistDao recentPlaylistDao;
    private final RequestMessageEntityDao requestMessageEntityDao;
    private final SMCompressControllerDBEntryDao sMCompressControllerDBEntryDao;
    private final SongDataEntityDao songDataEntityDao;
    private final UserAlbumPhotoLocalDao userAlbumPhotoLocalDao;
    private final UserInfoEntityDao userInfoEntityDao;

    /**
     * The map must hold an entry for every DAO class read below. A missing class makes get return
     * null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the shared template, so two
        // sessions never share cached entities.
        conversationEntityDaoConfig = daoConfigMap.get(ConversationEntityDao.class).clone();
        conversationEntityDaoConfig.initIdentityScope(identityScopeType);

        latencyDBEntityDaoConfig = daoConfigMap.get(LatencyDBEntityDao.class).clone();
        latencyDBEntityDaoConfig.initIdentityScope(identityScopeType);

        logsDaoConfig = daoConfigMap.get(LogsDao.class).clone();
        logsDaoConfig.initIdentityScope(identityScopeType);

        multiPartDBEntityDaoConfig = daoConfigMap.get(MuiltiPartDBEntityDao.class).clone();
        multiPartDBEntityDaoConfig.initIdentityScope(identityScopeType);

        myRecordingsDaoConfig = daoConfigMap.get(MyRecordingsDao.class).clone();
        myRecordingsDaoConfig.initIdentityScope(identityScopeType);

        recentPlaylistDaoConfig = daoConfigMap.get(RecentPlaylistDao.class).clone();
        recentPlaylistDaoConfig.initIdentityScope(identityScopeType);

        requestMessageEntityDaoConfig = daoConfigMap.get(RequestMessageEntityDao.class).clone();
        requestMessageEntityDaoConfig.initIdentityScope(identityScopeType);

        sMCompressControllerDBEntryDaoConfig = daoConfigMap.get(SMCompressControllerDBEntryDao.class).clone();
        sMCompressControllerDBEntryDaoConfig.initIdentityScope(identityScopeType);

        songDataEntityDaoConfig = daoConfigMap.get(SongDataEntityDao.class).clone();
        songDataEntityDaoConfig.initIdentityScope(identityScopeType);

        userAlbumPhotoLocalDaoConfig = daoConfigMap.get(UserAlbumPhotoLocalDao.class).clone();
        userAlbumPhotoLocalDaoConfig.initIdentityScope(identityScopeType);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(identityScopeType);

        // Each DAO is built only after its config holds a scope, because the DAO takes its cache
        // from that config.
        conversationEntityDao = new ConversationEntityDao(conversationEntityDaoConfig, this);
        latencyDBEntityDao = new LatencyDBEntityDao(latencyDBEntityDaoConfig, this);
        logsDao = new LogsDao(logsDaoConfig, this);
        multiPartDBEntityDao = new MuiltiPartDBEntityDao(multiPartDBEntityDaoConfig, this);
        myRecordingsDao = new MyRecordingsDao(myRecordingsDaoConfig, this);
        recentPlaylistDao = new RecentPlaylistDao(recentPlaylistDaoConfig, this);
        requestMessageEntityDao = new RequestMessageEntityDao(requestMessageEntityDaoConfig, this);
        sMCompressControllerDBEntryDao = new SMCompressControllerDBEntryDao(sMCompressControllerDBEntryDaoConfig, this);
        songDataEntityDao = new SongDataEntityDao(songDataEntityDaoConfig, this);
        userAlbumPhotoLocalDao = new UserAlbumPhotoLocalDao(userAlbumPhotoLocalDaoConfig, this);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);

        // Maps each entity class to its DAO so that class-based calls such as insert or load on
        // the session reach the right table. LogEvent and RecentPlaylistEntity are stored through
        // LogsDao and RecentPlaylistDao.
        registerDao(ConversationEntity.class, conversationEntityDao);
        registerDao(LatencyDBEntity.class, latencyDBEntityDao);
        registerDao(LogEvent.class, logsDao);
        registerDao(MultiPartDBEntity.class, multiPartDBEntityDao);
        registerDao(MyRecordings.class, myRecordingsDao);
        registerDao(RecentPlaylistEntity.class, recentPlaylistDao);
        registerDao(RequestMessageEntity.class, requestMessageEntityDao);
        registerDao(SMCompressControllerDBEntry.class, sMCompressControllerDBEntryDao);
        registerDao(SongDataEntity.class, songDataEntityDao);
        registerDao(UserAlbumPhotoLocalEntity.class, userAlbumPhotoLocalDao);
        registerDao(UserInfoEntity.class, userInfoEntityDao);
    }

    public LogsDao getLogsDao() {
        return logsDao;
    }
}
