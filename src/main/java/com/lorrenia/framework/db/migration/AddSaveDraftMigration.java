package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 添加字段save_draft
 */

public final class AddSaveDraftMigration extends Migration {
    /**
     * The two columns must exist before the updates fill them. Any failure skips the rest and
     * db.setTransactionSuccessful(), and the error is ignored.
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            db.beginTransaction();
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"SAVE_DRAFT_PROGRESS\" INTEGER;");
            db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"IS_COMPOSING\" Boolean;");
            // 之前保存到草稿箱但是没发布的，直接设置发布类型为保存
            db.execSQL(" update MY_RECORDINGS set PUBLISH_TYPE = 'save' where PUBLISH_TYPE = 'public' and IS_SAVE_LOCAL = '1' ");
            // Every locally saved row gets progress 100 and IS_COMPOSING 0. Public ones among them
            // became 'save' above.
            db.execSQL(" update MY_RECORDINGS set SAVE_DRAFT_PROGRESS = '100' where IS_SAVE_LOCAL = '1' ");
            db.execSQL(" update MY_RECORDINGS set IS_COMPOSING = '0' where IS_SAVE_LOCAL = '1' ");
            com.lorrenia.starmaker.SMCompressControllerDBEntryDao.createTable(db, true);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
