/*
 * Adds a nullable FLOAT column NO_SING_RATE to MY_RECORDINGS in a transaction. On an SQLException
 * the error is ignored and the finally block rolls the transaction back.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

public final class AddNoSingRateMigration extends Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"NO_SING_RATE\" FLOAT;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
