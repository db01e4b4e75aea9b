/*
 * Adds six nullable columns to MY_RECORDINGS in one transaction: player, start recording id,
 * chorus rule id, score, grade and media type. Any SQLException is swallowed.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加player相关列
 */

final class AddPlayerFieldsMigration extends Migration {

    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            //唱歌player
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PLAYER\" INTEGER;");
            //唱歌startRecordingId
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"START_RECORDING_ID\" TEXT;");
            //合唱chorusRuleId
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CHORUS_RULE_ID\" LONG;");
            //分数
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SCORE\" INTEGER;");
            //等级
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"GRADE\" INTEGER;");
            //媒体类型
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"MEDIA_TYPE\" INTEGER;");

            // Reached only when all six ALTERs succeed. The first failure jumps to the catch, and
            // endTransaction then rolls back the columns already added, so the table gets all six
            // or none.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
