package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * Adds a nullable FLOAT NO_SING_RATE. SQLException is ignored so later steps still run.
 */
public final class AddNoSingRateMigration extends Migration {
    @Override
    public void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"NO_SING_RATE\" FLOAT;");
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
