/*
 * Adds a nullable TEXT column COMPOSE_PARAMS_IN_JSON to MY_RECORDINGS inside a transaction. An
 * SQLException, such as a duplicate column, is swallowed, and the change is rolled back.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 记录合成参数
 */

public final class AddComposeParamsMigration extends Migration {
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"COMPOSE_PARAMS_IN_JSON\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            // Without setTransactionSuccessful, ending the transaction rolls it back.
            db.endTransaction();
        }
    }
}
