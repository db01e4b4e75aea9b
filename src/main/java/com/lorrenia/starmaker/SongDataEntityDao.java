/*
 * Maps SongDataEntity objects to the SONG_DATA_ENTITY table for greenDAO's AbstractDao. Each row
 * holds an id, songId and songData texts, and a required accessTime number. Unlike the other
 * fields, accessTime is a primitive long, so it is always bound and always read without a NULL
 * check, matching its NOT NULL column. The column names are the camel-case field names themselves.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class SongDataEntityDao extends org.greenrobot.greendao.AbstractDao<SongDataEntity, Long> {

    public static final String TABLENAME = "SONG_DATA_ENTITY";

    /**
     * Properties of entity SongDataEntity, with their column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property songId = new Property(1, String.class, "songId", false, "songId");
        public final static Property songData = new Property(2, String.class, "songData", false, "songData");
        /**
         * long.class marks a primitive, non-nullable property, which is why its column is INTEGER
         * NOT NULL.
         */
        public final static Property accessTime = new Property(3, long.class, "accessTime", false, "accessTime");
    }

    public SongDataEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has no AUTOINCREMENT, so the id of the last deleted row can be reused. An insert
        // lacking accessTime would violate NOT NULL, but bindValues always supplies it.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"songId\" TEXT," + // 1: songId
                "\"songData\" TEXT," + // 2: songData
                "\"accessTime\" INTEGER NOT NULL );"); // 3: accessTime
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SongDataEntity entity) {
        // Clearing first keeps null songId or songData, which are skipped below, from inheriting a
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String songId = entity.songId;
        if (songId != null) {
            stmt.bindString(2, songId);
        }

        String songData = entity.songData;
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        // Bound unconditionally at parameter 4 because the field is a primitive and cannot be
        // null.
        stmt.bindLong(4, entity.accessTime);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SongDataEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String songId = entity.songId;
        if (songId != null) {
            stmt.bindString(2, songId);
        }

        String songData = entity.songData;
        if (songData != null) {
            stmt.bindString(3, songData);
        }
        // Same unconditional binding as in the SQLiteStatement overload; both overloads must stay
        // in step.
        stmt.bindLong(4, entity.accessTime);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final SongDataEntity readEntity(Cursor cursor, int offset) {
        // Columns 0 to 2 may be NULL and become null. Column 3 is read directly with getLong,
        // which the NOT NULL constraint supports.
        SongDataEntity entity = new SongDataEntity(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // songId
                cursor.isNull(2) ? null : cursor.getString(2), // songData
                cursor.getLong(3) // accessTime
        );
        return entity;
    }

    @Override
    public final Long updateKeyAfterInsert(SongDataEntity entity, long rowId) {
        // The row id is the _id key, stored on the entity after insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(SongDataEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final void readEntity(Cursor cursor, SongDataEntity entity, int offset) {
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        entity.songId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.songData = cursor.isNull(2) ? null : cursor.getString(2);
        // The in-place read also takes accessTime without a NULL check, like the constructor form.
        entity.accessTime = cursor.getLong(3);
    }

    @Override
    public final boolean hasKey(SongDataEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
