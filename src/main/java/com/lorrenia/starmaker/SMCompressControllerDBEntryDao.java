/*
 * Stores SMCompressControllerDBEntry objects in the SMCOMPRESS_CONTROLLER_DBENTRY table through
 * greenDAO's AbstractDao. Each row holds an autoincrement id plus one text value. The entity's
 * configJson field is bound to, and read back from, the COMPRESS_ENTRY column at position 1, so
 * the field and column names differ but line up by index.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class SMCompressControllerDBEntryDao extends org.greenrobot.greendao.AbstractDao<SMCompressControllerDBEntry, Long> {

    public static final String TABLENAME = "SMCOMPRESS_CONTROLLER_DBENTRY";

    /**
     * Properties of entity SMCompressControllerDBEntry, with their column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property compressEntry = new Property(1, String.class, "compressEntry", false, "COMPRESS_ENTRY");
    }

    public SMCompressControllerDBEntryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted rows; COMPRESS_ENTRY
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SMCOMPRESS_CONTROLLER_DBENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPRESS_ENTRY\" TEXT);"); // 1: compressEntry
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SMCompressControllerDBEntry entity) {
        // Clearing first makes a null configJson, which is skipped below, bind as NULL and not
        // keep a previous value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // configJson binds to parameter 2, the COMPRESS_ENTRY column.
        String compressEntry = entity.configJson;
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SMCompressControllerDBEntry entity) {
        // Same two bindings through greenDAO's DatabaseStatement wrapper; keep it in step with the
        // overload above.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String compressEntry = entity.configJson;
        if (compressEntry != null) {
            stmt.bindString(2, compressEntry);
        }
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final SMCompressControllerDBEntry readEntity(Cursor cursor, int offset) {
        // Column 0 holds the id and column 1 the text; a NULL in either becomes null.
        SMCompressControllerDBEntry entity = new SMCompressControllerDBEntry(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1) // compressEntry
        );
        return entity;
    }

    @Override
    public final Long updateKeyAfterInsert(SMCompressControllerDBEntry entity, long rowId) {
        // The row id is the _id key and is written back so the entity can later be updated or
        // deleted.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public final Long getKey(SMCompressControllerDBEntry entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public final void readEntity(Cursor cursor, SMCompressControllerDBEntry entity, int offset) {
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        // Column 1 refills configJson, mirroring the binding of parameter 2.
        entity.configJson = cursor.isNull(1) ? null : cursor.getString(1);
    }

    @Override
    public final boolean hasKey(SMCompressControllerDBEntry entity) {
        // A null id means the entry has not been inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
