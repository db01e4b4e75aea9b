package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 创建新的表RequestMessageTable
 */

final class CreateRequestMessageTableMigration extends Migration {

    /**
     * db.setTransactionSuccessful() is reached only if the table is created. SQLException is ignored so later steps still
     * run, and db.endTransaction() runs on every path.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            com.lorrenia.starmaker.RequestMessageEntityDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
