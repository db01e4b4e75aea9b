package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加录音参数相关列
 */

final class AddRecordingFieldsMigration extends Migration {
    /**
     * Adds seven nullable columns in one try. The first failing ALTER skips the rest and db.setTransactionSuccessful(),
     * and the error is ignored.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"RESOLUTION\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CAMERA_TYPE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"TONE\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"BEAUTY\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VIDEO_FILTER\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUTO_TUNE\" TEXT;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUDIO_EFFECT\" TEXT;");
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
