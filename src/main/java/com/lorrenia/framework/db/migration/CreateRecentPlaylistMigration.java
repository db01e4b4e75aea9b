package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * create local playlist table.
 */

final class CreateRecentPlaylistMigration extends Migration {


    /**
     * db.setTransactionSuccessful() is reached only on success. SQLException is ignored, and db.endTransaction() still runs from
     * finally.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            com.lorrenia.starmaker.RecentPlaylistDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
