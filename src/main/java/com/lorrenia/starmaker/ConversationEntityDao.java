/*
 * Converts between ConversationEntity objects and rows whose six TEXT columns follow the
 * Properties ordinals. bindValues writes each field to statement position ordinal + 1, and readKey
 * and both readEntity methods read cursor column offset + ordinal. The mapping is written out four
 * times: once for greenDAO's statement type, once for Android's, once for building a new object
 * and once for filling an existing one. A column change therefore has to be made in createTable,
 * Properties and all four methods together.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO that maps ConversationEntity onto CONVERSATION_ENTITY, keyed by the String
 * CONVERSATION_ID column.
 */
public class ConversationEntityDao extends AbstractDao<ConversationEntity, String> {

    public static final String TABLENAME = "CONVERSATION_ENTITY";

    /**
     * Properties of entity ConversationEntity, with their column names.
     */
    public static class Properties {
        /**
         * Only conversationId is marked as the primary key (fourth argument true); every property
         * is a String stored as TEXT.
         */
        public final static Property conversationId = new Property(0, String.class, "conversationId", true, "CONVERSATION_ID");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property lastMessage = new Property(4, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property lastTime = new Property(5, String.class, "lastTime", false, "LAST_TIME");
    }

    public ConversationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing when the table exists; with false,
        // SQLite rejects it and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT primary key is not an alias of SQLite's rowid, so each row's key must come from
        // the entity itself.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_ENTITY\" (" +
                "\"CONVERSATION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: conversationId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"LAST_MESSAGE\" TEXT," + // 4: lastMessage
                "\"LAST_TIME\" TEXT);"); // 5: lastTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationEntity entity) {
        // Clearing resets every position to NULL, so when a statement is used again, a null field
        // is stored as NULL instead of the previous entity's value.
        stmt.clearBindings();

        String conversationId = entity.conversationId;
        if (conversationId != null) {
            // A null conversationId leaves position 1 NULL, which the NOT NULL primary key
            // rejects, so an entity needs its id before it is inserted.
            stmt.bindString(1, conversationId);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String lastMessage = entity.lastMessage;
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }

        String lastTime = entity.lastTime;
        if (lastTime != null) {
            stmt.bindString(6, lastTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement; a change to
     * one has to be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationEntity entity) {
        stmt.clearBindings();

        String conversationId = entity.conversationId;
        if (conversationId != null) {
            stmt.bindString(1, conversationId);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String lastMessage = entity.lastMessage;
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }

        String lastTime = entity.lastTime;
        if (lastTime != null) {
            stmt.bindString(6, lastTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ConversationEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed in property order, and a NULL column gives a null field.
        ConversationEntity entity = new ConversationEntity(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // conversationId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMessage
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // lastTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConversationEntity entity, int offset) {
        // Every field is overwritten, including with null where the column is NULL, so nothing
        // from the object's earlier state survives.
        entity.conversationId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.nickname = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.avatar = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.lastMessage = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.lastTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    /**
     * The key is the conversation id the entity already has, not the rowid.
     */
    @Override
    protected final String updateKeyAfterInsert(ConversationEntity entity, long rowId) {
        // rowId goes unused, so an insert leaves the entity's id as it was.
        return entity.conversationId;
    }

    @Override
    public String getKey(ConversationEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.conversationId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationEntity entity) {
        // Unlike getKey, this reads the field directly, so entity must not be null.
        return entity.conversationId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity's fields can be reassigned, as the in-place readEntity requires.
        return true;
    }

}
