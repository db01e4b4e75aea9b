/*
 * Maps UserAlbumPhotoLocalEntity objects to the USER_ALBUM_PHOTO_LOCAL table through greenDAO. The
 * id is an autoincrement key and may be null until insert. readEntity and readKey take cursor
 * columns 0 to 5 in the order of the CREATE statement. bindValues writes the same fields to
 * statement slots 1 to 6, skipping nulls. After an insert, updateKeyAfterInsert copies the new row
 * id back into the entity.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserAlbumPhotoLocalDao extends AbstractDao<UserAlbumPhotoLocalEntity, Long> {

    /**
     * Must match the name used in createTable.
     */
    public final static String TABLENAME = "USER_ALBUM_PHOTO_LOCAL";

    /**
     * Reads fixed column indexes and turns SQL NULL into Java null for every column. For example,
     * a row of (7, "u", NULL, "/p", 0, NULL) gives id 7, photoId null, uploaded false and
     * entityJson null.
     */
    @Override
    public final UserAlbumPhotoLocalEntity readEntity(Cursor cursor, int offset) {
        UserAlbumPhotoLocalEntity entity = new UserAlbumPhotoLocalEntity(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // userId
                cursor.isNull(2) ? null : cursor.getLong(2), // photoId
                cursor.isNull(3) ? null : cursor.getString(3), // localPath
                cursor.isNull(4) ? null : cursor.getShort(4) != 0, // uploaded
                cursor.isNull(5) ? null : cursor.getString(5) // entityJson
        );
        return entity;
    }

    /**
     * Returns null for a null entity and also for an entity that has not been inserted yet.
     */
    @Override
    public final Long getKey(UserAlbumPhotoLocalEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * clearBindings runs first because greenDAO reuses its statements. A null field leaves its
     * slot unbound, which SQLite stores as NULL, so without the clear a value from the previous
     * row would leak in.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserAlbumPhotoLocalEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Long photoId = entity.photoId;
        if (photoId != null) {
            stmt.bindLong(3, photoId);
        }

        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        // Stored as 1 or 0 in an INTEGER column, and readEntity maps any non-zero value back to
        // true.
        Boolean uploaded = entity.uploaded;
        if (uploaded != null) {
            stmt.bindLong(5, uploaded ? 1L : 0L);
        }

        String entityJson = entity.entityJson;
        if (entityJson != null) {
            stmt.bindString(6, entityJson);
        }
    }

    /**
     * Same binding as above, for greenDAO's own statement wrapper, so the two methods must be
     * changed together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, UserAlbumPhotoLocalEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Long photoId = entity.photoId;
        if (photoId != null) {
            stmt.bindLong(3, photoId);
        }

        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        Boolean uploaded = entity.uploaded;
        if (uploaded != null) {
            stmt.bindLong(5, uploaded ? 1L : 0L);
        }

        String entityJson = entity.entityJson;
        if (entityJson != null) {
            stmt.bindString(6, entityJson);
        }
    }

    /**
     * The key sits in column 0. A NULL there yields null rather than 0.
     */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Writes the SQLite row id back into the entity, so an entity inserted with a null id has that
     * id afterwards.
     */
    @Override
    public final Long updateKeyAfterInsert(UserAlbumPhotoLocalEntity entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * AUTOINCREMENT means SQLite assigns ids when id is left unbound, and never reuses the id of a
     * deleted row.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ALBUM_PHOTO_LOCAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PHOTO_ID\" INTEGER," + // 2: photoId
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"UPLOADED\" INTEGER," + // 4: uploaded
                "\"ENTITY_JSON\" TEXT);"); // 5: entityJson
    }

    public UserAlbumPhotoLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal must equal the column position used by readEntity and createTable. The "_id"
     * column name is what greenDAO queries use for the key.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property photoId = new Property(2, Long.class, "photoId", false, "PHOTO_ID");
        public final static Property localPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property uploaded = new Property(4, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property entityJson = new Property(5, String.class, "entityJson", false, "ENTITY_JSON");
    }

    /**
     * Refreshes an existing object in place from the current row, with the same null handling as
     * the constructor-based readEntity.
     */
    @Override
    public final void readEntity(Cursor cursor, UserAlbumPhotoLocalEntity entity, int offset) {
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        entity.userId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.photoId = cursor.isNull(2) ? null : cursor.getLong(2);
        entity.localPath = cursor.isNull(3) ? null : cursor.getString(3);
        entity.uploaded = cursor.isNull(4) ? null : cursor.getShort(4) != 0;
        entity.entityJson = cursor.isNull(5) ? null : cursor.getString(5);
    }

    /**
     * An entity with a null id counts as not yet stored.
     */
    @Override
    public final boolean hasKey(UserAlbumPhotoLocalEntity entity) {
        return entity.id != null;
    }

    /**
     * Allows updates through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
