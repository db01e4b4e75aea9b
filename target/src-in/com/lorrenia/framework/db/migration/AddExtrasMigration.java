package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加录音扩展参数相关列
 */

public final class AddExtrasMigration extends Migration {
    /**
     * Adds a nullable TEXT EXTRAS. SQLException is ignored so later steps still run.
     */
    @Override
    public void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"EXTRAS\" TEXT;");
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
