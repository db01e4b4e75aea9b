package com.lorrenia.framework.db.migration;

/**
 * 添加publishDes和publishType
 */

final class AddPublishFieldsMigration extends Migration {
    /**
     * Adds TEXT PUBLISH_DES and PUBLISH_TYPE. Without a try, an SQL error skips db.setTransactionSuccessful() and db.endTransaction().
     */
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        db.beginTransaction();
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_DES\" TEXT;");
        db.execSQL("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_TYPE\" TEXT;");
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
