/*
 * Maps RequestMessageEntity objects to rows of the REQUEST_MESSAGE_ENTITY table for greenDAO's
 * AbstractDao. createTable builds the schema, the two bindValues overloads copy fields into
 * statement parameters, and the readEntity methods copy cursor columns back. Binding and in-place
 * reading go by position, not by name, so each field is paired with the column at a fixed index
 * even where the names differ: userId goes in OWNER_ID and isRead in IS_SENDER. The four Boolean
 * fields are stored as INTEGER 1 or 0. The id field is the key, and updateKeyAfterInsert fills it
 * after an insert.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RequestMessageEntityDao extends org.greenrobot.greendao.AbstractDao<RequestMessageEntity, Long> {

    /**
     * Must match the quoted table name in createTable.
     */
    public static final String TABLENAME = "REQUEST_MESSAGE_ENTITY";

    /**
     * Properties of entity RequestMessageEntity, with their column names.
     */
    public static class Properties {
        /**
         * The primary-key property; it maps to _id and is null until the entity is inserted.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ownerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        /**
         * Boolean properties such as this one live in INTEGER columns, holding 1 or 0 when set.
         */
        public final static Property isSender = new Property(2, Boolean.class, "isSender", false, "IS_SENDER");
        public final static Property senderId = new Property(3, String.class, "senderId", false, "SENDER_ID");
        public final static Property targetId = new Property(4, String.class, "targetId", false, "TARGET_ID");
        public final static Property targetSilent = new Property(5, Boolean.class, "targetSilent", false, "TARGET_SILENT");
        public final static Property message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property time = new Property(7, Long.class, "time", false, "TIME");
        public final static Property type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property isRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public final static Property isShowed = new Property(10, Boolean.class, "isShowed", false, "IS_SHOWED");
        /**
         * A plain text column (primary-key flag false), separate from the _id key.
         */
        public final static Property key = new Property(11, String.class, "key", false, "KEY");
    }

    public RequestMessageEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite can hand out again an id
        // freed by deleting the row with the largest id.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_MESSAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OWNER_ID\" TEXT," + // 1: ownerId
                "\"IS_SENDER\" INTEGER," + // 2: isSender
                "\"SENDER_ID\" TEXT," + // 3: senderId
                "\"TARGET_ID\" TEXT," + // 4: targetId
                "\"TARGET_SILENT\" INTEGER," + // 5: targetSilent
                "\"MESSAGE\" TEXT," + // 6: message
                "\"TIME\" INTEGER," + // 7: time
                "\"TYPE\" TEXT," + // 8: type
                "\"IS_READ\" INTEGER," + // 9: isRead
                "\"IS_SHOWED\" INTEGER," + // 10: isShowed
                "\"KEY\" TEXT);"); // 11: key
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RequestMessageEntity entity) {
        // Null fields are skipped below, so clearing first leaves them NULL instead of carrying
        // over the previous entity's bound value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Parameters follow column order, not field names: userId binds to parameter 2, the
        // OWNER_ID column. readEntity(Cursor, entity, int) reads column 1 back into userId, so the
        // pairing stays consistent both ways.
        String ownerId = entity.userId;
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }

        Boolean isSender = entity.isRead;
        if (isSender != null) {
            // Booleans are bound as 1L or 0L. For example, isRead true stores 1 in IS_SENDER, and
            // a null isRead leaves the column NULL.
            stmt.bindLong(3, isSender ? 1L : 0L);
        }

        String senderId = entity.peerId;
        if (senderId != null) {
            stmt.bindString(4, senderId);
        }

        String targetId = entity.content;
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        Boolean targetSilent = entity.isSent;
        if (targetSilent != null) {
            stmt.bindLong(6, targetSilent ? 1L : 0L);
        }

        String message = entity.messageType;
        if (message != null) {
            stmt.bindString(7, message);
        }

        // createTime is stored in the TIME column through parameter 8.
        Long time = entity.createTime;
        if (time != null) {
            stmt.bindLong(8, time);
        }

        String type = entity.extraJson;
        if (type != null) {
            stmt.bindString(9, type);
        }

        Boolean isRead = entity.isDeleted;
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L : 0L);
        }

        Boolean isShowed = entity.isPinned;
        if (isShowed != null) {
            stmt.bindLong(11, isShowed ? 1L : 0L);
        }

        // pk holds entity.payload and binds to the KEY text column at index 12. The table's primary
        // key is still _id.
        String pk = entity.payload;
        if (pk != null) {
            stmt.bindString(12, pk);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RequestMessageEntity entity) {
        // Repeats the SQLiteStatement overload through greenDAO's DatabaseStatement wrapper, with
        // the same field-to-parameter pairings; both must be edited together.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String ownerId = entity.userId;
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }

        Boolean isSender = entity.isRead;
        if (isSender != null) {
            stmt.bindLong(3, isSender ? 1L : 0L);
        }

        String senderId = entity.peerId;
        if (senderId != null) {
            stmt.bindString(4, senderId);
        }

        String targetId = entity.content;
        if (targetId != null) {
            stmt.bindString(5, targetId);
        }

        Boolean targetSilent = entity.isSent;
        if (targetSilent != null) {
            stmt.bindLong(6, targetSilent ? 1L : 0L);
        }

        String message = entity.messageType;
        if (message != null) {
            stmt.bindString(7, message);
        }

        Long time = entity.createTime;
        if (time != null) {
            stmt.bindLong(8, time);
        }

        String type = entity.extraJson;
        if (type != null) {
            stmt.bindString(9, type);
        }

        Boolean isRead = entity.isDeleted;
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L : 0L);
        }

        Boolean isShowed = entity.isPinned;
        if (isShowed != null) {
            stmt.bindLong(11, isShowed ? 1L : 0L);
        }

        String pk = entity.payload;
        if (pk != null) {
            stmt.bindString(12, pk);
        }
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The key is cursor column 0; a NULL there yields null.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final RequestMessageEntity readEntity(Cursor cursor, int offset) {
        // Passes all twelve columns to the constructor in table order, and that order must match
        // its parameters. Booleans are decoded as getShort != 0, so 0 reads false, any nonzero
        // value such as 2 reads true, and NULL stays null.
        RequestMessageEntity entity = new RequestMessageEntity(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // ownerId
                cursor.isNull(2) ? null : cursor.getShort(2) != 0, // isSender
                cursor.isNull(3) ? null : cursor.getString(3), // senderId
                cursor.isNull(4) ? null : cursor.getString(4), // targetId
                cursor.isNull(5) ? null : cursor.getShort(5) != 0, // targetSilent
                cursor.isNull(6) ? null : cursor.getString(6), // message
                cursor.isNull(7) ? null : cursor.getLong(7), // time
                cursor.isNull(8) ? null : cursor.getString(8), // type
                cursor.isNull(9) ? null : cursor.getShort(9) != 0, // isRead
                cursor.isNull(10) ? null : cursor.getShort(10) != 0, // isShowed
                cursor.isNull(11) ? null : cursor.getString(11) // key
        );
        return entity;
    }

    @Override
    public final Long updateKeyAfterInsert(RequestMessageEntity entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and therefore the rowid, so the insert's row id becomes the
        // entity's key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(RequestMessageEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final void readEntity(Cursor cursor, RequestMessageEntity entity, int offset) {
        // Mirrors the bindValues pairings in reverse: column n goes back into the field bound to
        // parameter n + 1. For example, column 2 (IS_SENDER) refills isRead and column 11 (KEY)
        // refills payload.
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        entity.userId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.isRead = cursor.isNull(2) ? null : cursor.getShort(2) != 0;
        entity.peerId = cursor.isNull(3) ? null : cursor.getString(3);
        entity.content = cursor.isNull(4) ? null : cursor.getString(4);
        entity.isSent = cursor.isNull(5) ? null : cursor.getShort(5) != 0;
        entity.messageType = cursor.isNull(6) ? null : cursor.getString(6);
        entity.createTime = cursor.isNull(7) ? null : cursor.getLong(7);
        entity.extraJson = cursor.isNull(8) ? null : cursor.getString(8);
        entity.isDeleted = cursor.isNull(9) ? null : cursor.getShort(9) != 0;
        entity.isPinned = cursor.isNull(10) ? null : cursor.getShort(10) != 0;
        entity.payload = cursor.isNull(11) ? null : cursor.getString(11);
    }

    @Override
    public final boolean hasKey(RequestMessageEntity entity) {
        // A null id marks the entity as not yet stored.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update these rows by key.
        return true;
    }

}
