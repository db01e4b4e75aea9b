/*
 * Maps RecentPlaylistEntity objects to rows of the RECENT_PLAYLIST SQLite table for greenDAO's
 * AbstractDao. AbstractDao calls these overrides to build the table, to bind an entity's fields
 * into insert and update statements, and to turn cursor rows back into entities. Each field has
 * one fixed position throughout: Properties ordinal n is cursor column n and statement parameter n
 * + 1. For that reason createTable, Properties, both bindValues overloads and both readEntity
 * methods must change together. The id field is the key: hasKey and getKey read it, and
 * updateKeyAfterInsert writes the new row id back after an insert.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RecentPlaylistDao extends org.greenrobot.greendao.AbstractDao<RecentPlaylistEntity, Long> {

    /**
     * Must match the quoted table name in createTable, which repeats it as a literal.
     */
    public static final String TABLENAME = "RECENT_PLAYLIST";

    /**
     * Properties of entity RecentPlaylistEntity, with their column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (true); it maps to the _id column and stays
         * null on an entity that has not been inserted yet.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property recordingId = new Property(1, String.class, "recordingId", false, "RECORDING_ID");
        public final static Property recordingCoverImg = new Property(2, String.class, "recordingCoverImg", false, "RECORDING_COVER_IMG");
        public final static Property recordingName = new Property(3, String.class, "recordingName", false, "RECORDING_NAME");
        public final static Property singer = new Property(4, String.class, "singer", false, "SINGER");
        /**
         * Stored in an INTEGER column, bound with bindLong after widening, and read back with
         * getInt.
         */
        public final static Property playCount = new Property(5, Integer.class, "playCount", false, "PLAY_COUNT");
        public final static Property playTime = new Property(6, Long.class, "playTime", false, "PLAY_TIME");
        public final static Property recordBean = new Property(7, String.class, "recordBean", false, "RECORD_BEAN");
        public final static Property extras = new Property(8, String.class, "extras", false, "EXTRAS");
    }

    public RecentPlaylistDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false,
        // SQLite raises an error instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted row. Every other
        // column accepts NULL, which matches the nullable boxed fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_PLAYLIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORDING_ID\" TEXT," + // 1: recordingId
                "\"RECORDING_COVER_IMG\" TEXT," + // 2: recordingCoverImg
                "\"RECORDING_NAME\" TEXT," + // 3: recordingName
                "\"SINGER\" TEXT," + // 4: singer
                "\"PLAY_COUNT\" INTEGER," + // 5: playCount
                "\"PLAY_TIME\" INTEGER," + // 6: playTime
                "\"RECORD_BEAN\" TEXT," + // 7: recordBean
                "\"EXTRAS\" TEXT);"); // 8: extras
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecentPlaylistEntity entity) {
        // Fields that are null are skipped below, so clearing first makes them bind as NULL and
        // not keep the previous entity's value in a reused statement.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // Statement parameters are 1-based, so ordinal 0 (id) binds to parameter 1; for
            // example playCount, ordinal 5, binds to parameter 6.
            stmt.bindLong(1, id);
        }

        String recordingId = entity.recordingId;
        if (recordingId != null) {
            stmt.bindString(2, recordingId);
        }

        String recordingCoverImg = entity.recordingCoverImg;
        if (recordingCoverImg != null) {
            stmt.bindString(3, recordingCoverImg);
        }

        String recordingName = entity.recordingName;
        if (recordingName != null) {
            stmt.bindString(4, recordingName);
        }

        String singer = entity.singer;
        if (singer != null) {
            stmt.bindString(5, singer);
        }

        Integer playCount = entity.playCount;
        if (playCount != null) {
            // The Integer is unboxed and widened to long for bindLong; a null playCount is never
            // unboxed, so no exception occurs.
            stmt.bindLong(6, playCount);
        }

        Long playTime = entity.playTime;
        if (playTime != null) {
            stmt.bindLong(7, playTime);
        }

        String recordBean = entity.recordBean;
        if (recordBean != null) {
            stmt.bindString(8, recordBean);
        }

        String extras = entity.extras;
        if (extras != null) {
            stmt.bindString(9, extras);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RecentPlaylistEntity entity) {
        // Binds the same values in the same order as the SQLiteStatement overload, through
        // greenDAO's DatabaseStatement wrapper; an edit to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String recordingId = entity.recordingId;
        if (recordingId != null) {
            stmt.bindString(2, recordingId);
        }

        String recordingCoverImg = entity.recordingCoverImg;
        if (recordingCoverImg != null) {
            stmt.bindString(3, recordingCoverImg);
        }

        String recordingName = entity.recordingName;
        if (recordingName != null) {
            stmt.bindString(4, recordingName);
        }

        String singer = entity.singer;
        if (singer != null) {
            stmt.bindString(5, singer);
        }

        Integer playCount = entity.playCount;
        if (playCount != null) {
            stmt.bindLong(6, playCount);
        }

        Long playTime = entity.playTime;
        if (playTime != null) {
            stmt.bindLong(7, playTime);
        }

        String recordBean = entity.recordBean;
        if (recordBean != null) {
            stmt.bindString(8, recordBean);
        }

        String extras = entity.extras;
        if (extras != null) {
            stmt.bindString(9, extras);
        }
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Cursor columns are 0-based, so the key is column 0; a NULL there yields a null key.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final RecentPlaylistEntity readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from all nine columns in table order, turning each NULL into null.
        // The argument order must match the entity constructor's parameter order.
        RecentPlaylistEntity entity = new RecentPlaylistEntity(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // recordingId
                cursor.isNull(2) ? null : cursor.getString(2), // recordingCoverImg
                cursor.isNull(3) ? null : cursor.getString(3), // recordingName
                cursor.isNull(4) ? null : cursor.getString(4), // singer
                cursor.isNull(5) ? null : cursor.getInt(5), // playCount
                cursor.isNull(6) ? null : cursor.getLong(6), // playTime
                cursor.isNull(7) ? null : cursor.getString(7), // recordBean
                cursor.isNull(8) ? null : cursor.getString(8) // extras
        );
        return entity;
    }

    @Override
    public final Long updateKeyAfterInsert(RecentPlaylistEntity entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it is the SQLite rowid, so the inserted row id is the
        // key. It is stored on the entity so later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(RecentPlaylistEntity entity) {
        // A null entity yields a null key and does not throw.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final void readEntity(Cursor cursor, RecentPlaylistEntity entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor form above.
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        entity.recordingId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.recordingCoverImg = cursor.isNull(2) ? null : cursor.getString(2);
        entity.recordingName = cursor.isNull(3) ? null : cursor.getString(3);
        entity.singer = cursor.isNull(4) ? null : cursor.getString(4);
        entity.playCount = cursor.isNull(5) ? null : cursor.getInt(5);
        entity.playTime = cursor.isNull(6) ? null : cursor.getLong(6);
        entity.recordBean = cursor.isNull(7) ? null : cursor.getString(7);
        entity.extras = cursor.isNull(8) ? null : cursor.getString(8);
    }

    @Override
    public final boolean hasKey(RecentPlaylistEntity entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on these rows by key.
        return true;
    }

}
