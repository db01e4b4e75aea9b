/*
 * Converts between LatencyDBEntity objects and rows whose nine columns follow the Properties
 * ordinals. bindValues writes each value to position ordinal + 1, and the readers take cursor
 * column offset + ordinal. id is the only value that can be null: if it is null, SQLite picks the
 * rowid on insert, and updateKeyAfterInsert then copies that rowid into entity.id. The two flags
 * are stored as 1 or 0.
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
 * greenDAO DAO that maps LatencyDBEntity onto LATENCY_DBENTITY, keyed by the Long _id column.
 * The primitive fields are NOT NULL columns.
 */
public class LatencyDBEntityDao extends AbstractDao<LatencyDBEntity, Long> {

    public static final String TABLENAME = "LATENCY_DBENTITY";

    /**
     * Properties of entity LatencyDBEntity, with their column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property adaptationType = new Property(1, int.class, "adaptationType", false, "ADAPTATION_TYPE");
        public final static Property samplerate = new Property(2, int.class, "samplerate", false, "SAMPLERATE");
        public final static Property channelCount = new Property(3, int.class, "channelCount", false, "CHANNEL_COUNT");
        public final static Property streamType = new Property(4, int.class, "streamType", false, "STREAM_TYPE");
        public final static Property infoFrom = new Property(5, int.class, "infoFrom", false, "INFO_FROM");
        public final static Property latencyTime = new Property(6, int.class, "latencyTime", false, "LATENCY_TIME");
        public final static Property isHeadPhonePlug = new Property(7, boolean.class, "isHeadPhonePlug", false, "IS_HEAD_PHONE_PLUG");
        public final static Property isNeedUpload = new Property(8, boolean.class, "isNeedUpload", false, "IS_NEED_UPLOAD");
    }

    public LatencyDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, INTEGER PRIMARY KEY makes _id the rowid itself, so the id and the row's rowid
        // are one value.
        db.execSQL("CREATE TABLE " + constraint + "\"LATENCY_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADAPTATION_TYPE\" INTEGER NOT NULL ," + // 1: adaptationType
                "\"SAMPLERATE\" INTEGER NOT NULL ," + // 2: samplerate
                "\"CHANNEL_COUNT\" INTEGER NOT NULL ," + // 3: channelCount
                "\"STREAM_TYPE\" INTEGER NOT NULL ," + // 4: streamType
                "\"INFO_FROM\" INTEGER NOT NULL ," + // 5: infoFrom
                "\"LATENCY_TIME\" INTEGER NOT NULL ," + // 6: latencyTime
                "\"IS_HEAD_PHONE_PLUG\" INTEGER NOT NULL ," + // 7: isHeadPhonePlug
                "\"IS_NEED_UPLOAD\" INTEGER NOT NULL );"); // 8: isNeedUpload
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LatencyDBEntity entity) {
        // Clearing matters most for the id: after binding an entity with id 5, a reused statement
        // would otherwise bind 5 again for the next entity whose id is null.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // The id is bound only when set. Left NULL, SQLite assigns a rowid, typically one more
            // than the largest in the table (7 when the highest is 6).
            stmt.bindLong(1, id);
        }
        // The int fields widen to long for bindLong, and being primitives they need no null check.
        stmt.bindLong(2, entity.adaptationType);
        stmt.bindLong(3, entity.samplerate);
        stmt.bindLong(4, entity.channelCount);
        stmt.bindLong(5, entity.streamType);
        stmt.bindLong(6, entity.infoFrom);
        stmt.bindLong(7, entity.latencyTime);
        // true is stored as 1 and false as 0.
        stmt.bindLong(8, entity.isHeadPhonePlug ? 1L : 0L);
        stmt.bindLong(9, entity.isNeedUpload ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LatencyDBEntity entity) {
        // Same mapping for Android's SQLiteStatement; keep it in step with the overload above.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.adaptationType);
        stmt.bindLong(3, entity.samplerate);
        stmt.bindLong(4, entity.channelCount);
        stmt.bindLong(5, entity.streamType);
        stmt.bindLong(6, entity.infoFrom);
        stmt.bindLong(7, entity.latencyTime);
        stmt.bindLong(8, entity.isHeadPhonePlug ? 1L : 0L);
        stmt.bindLong(9, entity.isNeedUpload ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LatencyDBEntity readEntity(Cursor cursor, int offset) {
        // Only the id is checked for NULL; the NOT NULL columns go straight to getInt, and each
        // flag reads true for any nonzero value, so a stored 1 gives true and 0 gives false.
        LatencyDBEntity entity = new LatencyDBEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // adaptationType
                cursor.getInt(offset + 2), // samplerate
                cursor.getInt(offset + 3), // channelCount
                cursor.getInt(offset + 4), // streamType
                cursor.getInt(offset + 5), // infoFrom
                cursor.getInt(offset + 6), // latencyTime
                cursor.getShort(offset + 7) != 0, // isHeadPhonePlug
                cursor.getShort(offset + 8) != 0 // isNeedUpload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LatencyDBEntity entity, int offset) {
        // Refreshes an existing object in place, with the same column mapping as the constructor
        // form.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.adaptationType = cursor.getInt(offset + 1);
        entity.samplerate = cursor.getInt(offset + 2);
        entity.channelCount = cursor.getInt(offset + 3);
        entity.streamType = cursor.getInt(offset + 4);
        entity.infoFrom = cursor.getInt(offset + 5);
        entity.latencyTime = cursor.getInt(offset + 6);
        entity.isHeadPhonePlug = cursor.getShort(offset + 7) != 0;
        entity.isNeedUpload = cursor.getShort(offset + 8) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(LatencyDBEntity entity, long rowId) {
        // An entity inserted with a null id holds its new key afterwards, so it can later be
        // updated or deleted by key; if SQLite assigned 7, both entity.id and the returned key are
        // 7. If id was set before the insert, rowId equals it, since _id is the rowid.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LatencyDBEntity entity) {
        if (entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LatencyDBEntity entity) {
        // False for an entity that has not been inserted, unless the caller set its id. entity
        // must not be null.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity's fields can be reassigned, which updateKeyAfterInsert and the in-place
        // readEntity rely on.
        return true;
    }

}
