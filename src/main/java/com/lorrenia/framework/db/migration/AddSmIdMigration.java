package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加字段sm_id
 */

public final class AddSmIdMigration extends Migration {
    /**
     * Both statements share one try, so a failed ALTER also skips the HASHTAG drop and db.setTransactionSuccessful().
     */
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SM_ID\" TEXT;");
            db.execSQL("DROP TABLE IF EXISTS \"HASHTAG\"");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
