/*
 * Creates the LOGS table with an autoincrement _id, required DATA text, UID text and DATE integer.
 * IF NOT EXISTS makes a rerun a no-op.
 */
package com.lorrenia.framework.db.migration;

/**
 * 新建logs表
 */

final class CreateLogsTableMigration extends Migration {
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        //新建logs数据库表
        String sql = "CREATE TABLE IF NOT EXISTS \"LOGS\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DATA\" TEXT NOT NULL ," +
                "\"UID\" TEXT," +
                "\"DATE\" INTEGER);";
        // There is no catch, so an SQLException propagates to onUpgrade before endTransaction
        // runs.
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
