/*
 * Persists LogEvent rows through greenDAO: createTable builds LOGS, both bindValues overloads copy
 * an entity's four fields into a reusable insert or update statement, and readKey and readEntity
 * copy a cursor row back, all by the same fixed column positions (_id, DATA, UID, DATE). After an
 * insert, greenDAO passes the new row id to updateKeyAfterInsert, which stores it on the entity so
 * later updates and deletes can find the row.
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
 * greenDAO DAO that maps LogEvent onto LOGS, keyed by the Long _id column (see
 * CreateLogsTableMigration for the same table).
 */
public class LogsDao extends AbstractDao<LogEvent, Long> {

    public static final String TABLENAME = "LOGS";

    /**
     * Properties of entity LogEvent, with their column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset, and its bind
         * index is the ordinal plus one, so timestamp (3) binds at 4 and reads at offset + 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property data = new Property(1, String.class, "data", false, "DATA");
        public final static Property userId = new Property(2, String.class, "userId", false, "UID");
        public final static Property timestamp = new Property(3, Long.class, "timestamp", false, "DATE");
    }

    public LogsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Plain CREATE TABLE, so this must run only while LOGS does not exist, as SQLite rejects
        // it otherwise. AUTOINCREMENT keeps SQLite from giving out the id of a deleted row again.
        db.execSQL("CREATE TABLE \"LOGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT NOT NULL ," + // 1: data
                "\"UID\" TEXT," + // 2: userId
                "\"DATE\" INTEGER);"); // 3: timestamp
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogEvent entity) {
        // Statements are reused and a null field is left unbound below, so clearing first makes
        // that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // DATA is NOT NULL and is bound without a null check, so data must be set before an insert
        // or update.
        stmt.bindString(2, entity.data);

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long timestamp = entity.timestamp;
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
    }

    /**
     * Same bindings for the raw SQLiteStatement path; this overload and the one above must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LogEvent entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.data);

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Long timestamp = entity.timestamp;
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogEvent readEntity(Cursor cursor, int offset) {
        // DATA is read without an isNull check because its column is NOT NULL; the other three
        // columns map SQL NULL to null.
        LogEvent entity = new LogEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // data
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogEvent entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.data = cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.timestamp = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(LogEvent entity, long rowId) {
        // A null id was left unbound, so SQLite chose the row id; writing it back makes hasKey
        // true afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LogEvent entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogEvent entity) {
        // Unlike getKey, this does not accept a null entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
