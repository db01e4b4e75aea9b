package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加字段sm_id
 */

public final class AddSmIdMigration extends Migration {
    /**
     * Both statements share one try, so a failed ALTER also skips the HASHTAG drop and db.c().
     */
    @Override
    public void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SM_ID\" TEXT;");
            db.a("DROP TABLE IF EXISTS \"HASHTAG\"");
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
