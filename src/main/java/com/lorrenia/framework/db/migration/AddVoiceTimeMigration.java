/*
 * Adds two INT voice time columns and a BOOLEAN column HAS_VOICE_FIRST_FEW_SENTENCES to
 * MY_RECORDINGS in one transaction. Any failing ALTER skips the rest, so all three are added or
 * none, and the error is ignored.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

public final class AddVoiceTimeMigration extends Migration {
    @Override
    public void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_START_TIME\" INT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_END_TIME\" INT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HAS_VOICE_FIRST_FEW_SENTENCES\" BOOLEAN;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
