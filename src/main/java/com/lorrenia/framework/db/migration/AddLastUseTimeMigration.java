/*
 * Adds a nullable INTEGER column LAST_USE_TIME to LOCAL_ACCOMPANIMENT_INFO. There is no
 * transaction or catch, so an SQLException propagates to onUpgrade.
 */
package com.lorrenia.framework.db.migration;

/**
 * 添加lastUseTime字段
 */

final class AddLastUseTimeMigration extends Migration {
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        String sql = "ALTER  TABLE \"LOCAL_ACCOMPANIMENT_INFO\"  ADD  \"LAST_USE_TIME\" INTEGER;";
        db.execSQL(sql);
    }
}
