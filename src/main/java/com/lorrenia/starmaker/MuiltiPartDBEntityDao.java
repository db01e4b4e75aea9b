/*
 * Persists MultiPartDBEntity rows through greenDAO over nine columns: createTable builds
 * MULTI_PART_DBENTITY, both bindValues overloads copy the nine fields into a reusable statement,
 * readKey and readEntity copy a cursor row back, and updateKeyAfterInsert stores the row id SQLite
 * assigned. The column positions are fixed across all of these, so adding or reordering a field
 * means changing Properties, createTable, each bind and each read together.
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
 * greenDAO DAO that maps MultiPartDBEntity (one part of a multipart upload) onto
 * MULTI_PART_DBENTITY, keyed by the Long _id column. Every column is nullable.
 */
public class MuiltiPartDBEntityDao extends AbstractDao<MultiPartDBEntity, Long> {

    /**
     * Must match the table name quoted in createTable.
     */
    public static final String TABLENAME = "MULTI_PART_DBENTITY";

    /**
     * Properties of entity MultiPartDBEntity, with their column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position and cursor offset, and the bind index is one more, so
         * partState (8) binds at 9 and reads at offset + 8.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property taskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public final static Property partPath = new Property(2, String.class, "partPath", false, "PART_PATH");
        public final static Property partMd5 = new Property(3, String.class, "partMd5", false, "PART_MD5");
        public final static Property partUrl = new Property(4, String.class, "partUrl", false, "PART_URL");
        public final static Property partSize = new Property(5, Long.class, "partSize", false, "PART_SIZE");
        public final static Property partEtag = new Property(6, String.class, "partEtag", false, "PART_ETAG");
        public final static Property partIndex = new Property(7, Long.class, "partIndex", false, "PART_INDEX");
        public final static Property partState = new Property(8, String.class, "partState", false, "PART_STATE");
    }

    public MuiltiPartDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS and running it a second
        // time does nothing; with false it fails once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid and the id of
        // a deleted highest row can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MULTI_PART_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TASK_ID\" INTEGER," + // 1: taskId
                "\"PART_PATH\" TEXT," + // 2: partPath
                "\"PART_MD5\" TEXT," + // 3: partMd5
                "\"PART_URL\" TEXT," + // 4: partUrl
                "\"PART_SIZE\" INTEGER," + // 5: partSize
                "\"PART_ETAG\" TEXT," + // 6: partEtag
                "\"PART_INDEX\" INTEGER," + // 7: partIndex
                "\"PART_STATE\" TEXT);"); // 8: partState
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MultiPartDBEntity entity) {
        // Statements are reused and every field below is bound only when non-null; clearing first
        // leaves skipped parameters NULL, so a null partEtag stores NULL rather than the last
        // entity's etag.
        stmt.clearBindings();

        // A null id stays unbound so that SQLite assigns the row id on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }

        String partPath = entity.partPath;
        if (partPath != null) {
            stmt.bindString(3, partPath);
        }

        String partMd5 = entity.partMd5;
        if (partMd5 != null) {
            stmt.bindString(4, partMd5);
        }

        String partUrl = entity.partUrl;
        if (partUrl != null) {
            stmt.bindString(5, partUrl);
        }

        Long partSize = entity.partSize;
        if (partSize != null) {
            stmt.bindLong(6, partSize);
        }

        String partEtag = entity.partEtag;
        if (partEtag != null) {
            stmt.bindString(7, partEtag);
        }

        Long partIndex = entity.partIndex;
        if (partIndex != null) {
            stmt.bindLong(8, partIndex);
        }

        String partState = entity.partState;
        if (partState != null) {
            stmt.bindString(9, partState);
        }
    }

    /**
     * Same bindings for the raw SQLiteStatement path; this overload and the one above must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MultiPartDBEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }

        String partPath = entity.partPath;
        if (partPath != null) {
            stmt.bindString(3, partPath);
        }

        String partMd5 = entity.partMd5;
        if (partMd5 != null) {
            stmt.bindString(4, partMd5);
        }

        String partUrl = entity.partUrl;
        if (partUrl != null) {
            stmt.bindString(5, partUrl);
        }

        Long partSize = entity.partSize;
        if (partSize != null) {
            stmt.bindLong(6, partSize);
        }

        String partEtag = entity.partEtag;
        if (partEtag != null) {
            stmt.bindString(7, partEtag);
        }

        Long partIndex = entity.partIndex;
        if (partIndex != null) {
            stmt.bindLong(8, partIndex);
        }

        String partState = entity.partState;
        if (partState != null) {
            stmt.bindString(9, partState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the row's offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MultiPartDBEntity readEntity(Cursor cursor, int offset) {
        // Each column gets an isNull check because none is NOT NULL, so SQL NULL comes back as
        // null instead of going through getLong or getString.
        MultiPartDBEntity entity = new MultiPartDBEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // partPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // partMd5
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // partUrl
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // partSize
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // partEtag
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // partIndex
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // partState
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MultiPartDBEntity entity, int offset) {
        // Fills an existing entity in place, overwriting all nine fields from the same offsets,
        // with null wherever the column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.partPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.partMd5 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.partUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.partSize = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.partEtag = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.partIndex = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.partState = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected final Long updateKeyAfterInsert(MultiPartDBEntity entity, long rowId) {
        // Receives SQLite's row id after an insert; storing it is what makes hasKey report true
        // for the entity from then on.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(MultiPartDBEntity entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences its argument
        // directly.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MultiPartDBEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
