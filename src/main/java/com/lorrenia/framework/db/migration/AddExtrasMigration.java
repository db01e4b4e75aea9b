/*
 * Adds a nullable TEXT column EXTRAS to MY_RECORDINGS in a transaction. An SQLException such as an
 * existing column is ignored and the transaction is rolled back.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加录音扩展参数相关列
 */

public final class AddExtrasMigration extends Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"EXTRAS\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
