package com.lorrenia.framework.db.migration;

/**
 * 添加publishDes和publishType
 */

final class AddPublishFieldsMigration extends Migration {
    /**
     * Adds TEXT PUBLISH_DES and PUBLISH_TYPE. Without a try, an SQL error skips db.c() and db.b().
     */
    @Override
    public final void migrate(org.greenrobot.greendao.a.a_2 db) {
        db.a();
        db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_DES\" TEXT;");
        db.a("ALTER  TABLE \"MY_RECORDINGS\" ADD \"PUBLISH_TYPE\" TEXT;");
        db.c();
        db.b();
    }
}
