package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * The final upgrade step, run for every oldVersion from 1 to 20. A failure skips the remaining
 * ALTERs and is ignored.
 */
public final class AddVoiceTimeMigration extends Migration {
    @Override
    public void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_START_TIME\" INT;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_END_TIME\" INT;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HAS_VOICE_FIRST_FEW_SENTENCES\" BOOLEAN;");
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
