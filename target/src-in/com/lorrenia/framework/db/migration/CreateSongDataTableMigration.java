package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 创建新的表SongDataTable
 */

final class CreateSongDataTableMigration extends Migration {

    /**
     * db.c() is reached only on success. SQLException is ignored, and db.b() still runs from
     * finally.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            com.lorrenia.starmaker.SongDataEntityDao.createTable(db, true);
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
