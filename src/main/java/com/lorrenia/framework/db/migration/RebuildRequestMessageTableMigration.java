/*
 * Rebuilds REQUEST_MESSAGE_ENTITY by renaming it to _TEMP, recreating it from the DAO, copying
 * rows across, dropping _TEMP and setting TYPE on every row. The user info and conversation tables
 * are then created in the same transaction, and any SQLException is ignored.
 */
package com.lorrenia.framework.db.migration;

import android.database.SQLException;

/**
 * 数据库版本号：14
 * 传统数据库重构
 */

final class RebuildRequestMessageTableMigration extends Migration {
    @Override
    public final void migrate(org.greenrobot.greendao.database.Database db) {
        try {
            // The rename must come before createTable. Because createTable uses IF NOT EXISTS, it
            // would leave the old table unchanged while that table still had its name.
            db.beginTransaction();
            //修改旧表名
            db.execSQL("ALTER TABLE \"REQUEST_MESSAGE_ENTITY\" RENAME TO \"_TEMP\"");
            //创建新表
            com.lorrenia.starmaker.RequestMessageEntityDao.createTable(db, true);
            //复制数据
            db.execSQL("INSERT INTO REQUEST_MESSAGE_ENTITY(OWNER_ID,IS_SENDER,SENDER_ID, TARGET_ID,TARGET_SILENT,MESSAGE,TIME,IS_READ,IS_SHOWED) SELECT OWNER_ID,IS_SENDER,TARGET_ID, TARGET_ID,TARGET_SILENT,MESSAGE,TIME,IS_READ,IS_SHOWED FROM _TEMP");
            //删除旧表
            db.execSQL("DROP TABLE IF EXISTS \"_TEMP\"");
            //修改消息类型 type
            db.execSQL("UPDATE REQUEST_MESSAGE_ENTITY SET TYPE = \"chat\"");
            //user新表
            com.lorrenia.starmaker.UserInfoEntityDao.createTable(db, true);
            //conversation新表
            com.lorrenia.starmaker.ConversationEntityDao.createTable(db, true);
            // Reached only if every step succeeds. A failure anywhere rolls back the rename too,
            // so the old table stays as it was.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            //忽略异常
        } finally {
            db.endTransaction();
        }
    }
}
