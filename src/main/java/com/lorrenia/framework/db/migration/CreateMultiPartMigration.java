/*
 * Creates the multi-part DAO table, then adds eight nullable columns to MY_RECORDINGS, including
 * the save-local flag, cover image URL, file size, lyric URL, hook range, creation time and a
 * drafts-click flag. All of this runs in one transaction, and errors are ignored.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 创建MultiPartDBEntity
 */
final class CreateMultiPartMigration extends Migration {
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            // The true argument asks greenDAO for CREATE TABLE IF NOT EXISTS, so an existing table
            // does not make this step fail.
            com.lorrenia.starmaker.MuiltiPartDBEntityDao.createTable(db, true);
            //添加isSaveLocal字段
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_SAVE_LOCAL\" INTEGER;");

            //歌曲封面图
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SONG_IMG_URL\" TEXT;");
            //录音文件大小
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"RECORDING_FILE_SIZE\" INTEGER;");
            // 歌词URL
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"LYRIC_URL\" TEXT;");
            // 副歌起始时间
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HOOK_START\" INTEGER;");
            // 副歌结束时间
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"HOOK_END\" INTEGER;");
            // 创建时间
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"CREATE_AT\" INTEGER;");
            // 草稿箱列表中是否已经被点击
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_CLICKED_IN_DRAFTS\" INTEGER;");


            // Reached only when the table and all eight columns succeed. Otherwise endTransaction
            // rolls back everything, including the new table.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
