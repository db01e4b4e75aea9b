package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加录音参数相关列
 */

final class AddRecordingFieldsMigration extends Migration {
    /**
     * Adds seven nullable columns in one try. The first failing ALTER skips the rest and db.c(),
     * and the error is ignored.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.a.a_2 db) {
        try {
            db.a();
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"RESOLUTION\" TEXT;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CAMERA_TYPE\" INTEGER;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"TONE\" INTEGER;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"BEAUTY\" INTEGER;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"VIDEO_FILTER\" TEXT;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUTO_TUNE\" TEXT;");
            db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"AUDIO_EFFECT\" TEXT;");
            db.c();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.b();
        }
    }
}
