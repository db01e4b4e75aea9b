package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 记录是人声音量，歌词标记与原唱音量
 */

final class AddVoiceVolumeMigration extends Migration {
    /**
     * Adds five nullable INTEGER columns. If one ALTER throws, the later ones and db.setTransactionSuccessful() are
     * skipped, and the error is ignored.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"USER_SENTENCES\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VOICE_VOLUME\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_SENTENCES\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"MUSIC_VOLUME\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"DELAY_TIME\" INTEGER;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
