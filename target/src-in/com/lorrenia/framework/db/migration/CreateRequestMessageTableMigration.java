package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 创建新的表RequestMessageTable
 */

final class CreateRequestMessageTableMigration extends Migration {

    /**
     * db.c() is reached only if the table is created. SQLException is ignored so later steps still
     * run, and db.b() runs on every path.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            com.lorrenia.starmaker.RequestMessageEntityDao.createTable(db, true);
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
