package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 创建新的表SongDataTable
 */

final class CreateSongDataTableMigration extends Migration {

    /**
     * db.setTransactionSuccessful() is reached only on success. SQLException is ignored, and db.endTransaction() still runs from
     * finally.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            com.lorrenia.starmaker.SongDataEntityDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
