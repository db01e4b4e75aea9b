/*
 * Maps UserInfoEntity objects to the USER_INFO_ENTITY table through greenDAO. The key is the
 * entity's primitive long id, which is always bound on insert instead of being generated, so the
 * caller chooses each row's id. The four string columns may be NULL, while id, isVerified and
 * vipLevel are declared NOT NULL. Reads and binds follow the CREATE statement's column order: 0 to
 * 6 in the cursor, 1 to 7 in statements.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoEntityDao extends AbstractDao<UserInfoEntity, Long> {

    public final static String TABLENAME = "USER_INFO_ENTITY";

    /**
     * Reads id, isVerified and vipLevel without a null check, because createTable declares those
     * columns NOT NULL. For example, a row of (42, NULL, "a", "s", NULL, 1, 3) gives imId null,
     * isVerified true and vipLevel 3.
     */
    @Override
    public final UserInfoEntity readEntity(Cursor cursor, int offset) {
        UserInfoEntity entity = new UserInfoEntity(
                cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // imId
                cursor.isNull(2) ? null : cursor.getString(2), // avatar
                cursor.isNull(3) ? null : cursor.getString(3), // stageName
                cursor.isNull(4) ? null : cursor.getString(4), // signature
                cursor.getShort(5) != 0, // isVerified
                cursor.getInt(6) // vipLevel
        );
        return entity;
    }

    /**
     * The id is autoboxed, so an entity that was never given one returns 0 rather than null.
     */
    @Override
    public final Long getKey(UserInfoEntity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * The id is always bound in slot 1, so an insert uses it as given, and two entities with the
     * same id collide on the primary key. clearBindings resets slots left from the previous row
     * when a string is null.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserInfoEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);

        String imId = entity.imId;
        if (imId != null) {
            stmt.bindString(2, imId);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String stageName = entity.stageName;
        if (stageName != null) {
            stmt.bindString(4, stageName);
        }

        String signature = entity.signature;
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        // isVerified is stored as 1 or 0. vipLevel is widened from int to long for binding.
        stmt.bindLong(6, entity.isVerified ? 1L : 0L);
        stmt.bindLong(7, entity.vipLevel);
    }

    /**
     * Same binding as above, for greenDAO's statement wrapper, so the two methods must be changed
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, UserInfoEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);

        String imId = entity.imId;
        if (imId != null) {
            stmt.bindString(2, imId);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String stageName = entity.stageName;
        if (stageName != null) {
            stmt.bindString(4, stageName);
        }

        String signature = entity.signature;
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        stmt.bindLong(6, entity.isVerified ? 1L : 0L);
        stmt.bindLong(7, entity.vipLevel);
    }

    /**
     * The key column is NOT NULL, so it is read without a null check.
     */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }

    /**
     * For an INTEGER PRIMARY KEY the SQLite row id equals the bound id, so this write leaves the
     * id unchanged after a normal insert.
     */
    @Override
    public final Long updateKeyAfterInsert(UserInfoEntity entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * "_id" INTEGER PRIMARY KEY without AUTOINCREMENT makes the column the SQLite row id, supplied
     * here by the caller.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IM_ID\" TEXT," + // 1: imId
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"STAGE_NAME\" TEXT," + // 3: stageName
                "\"SIGNATURE\" TEXT," + // 4: signature
                "\"IS_VERIFIED\" INTEGER NOT NULL ," + // 5: isVerified
                "\"VIP_LEVEL\" INTEGER NOT NULL );"); // 6: vipLevel
    }

    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The ordinals must match the column positions. The primitive types mark id, isVerified and
     * vipLevel as non-nullable.
     */
    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property imId = new Property(1, String.class, "imId", false, "IM_ID");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property stageName = new Property(3, String.class, "stageName", false, "STAGE_NAME");
        public final static Property signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property isVerified = new Property(5, boolean.class, "isVerified", false, "IS_VERIFIED");
        public final static Property vipLevel = new Property(6, int.class, "vipLevel", false, "VIP_LEVEL");
    }

    /**
     * Refreshes an existing object in place, following the same column rules as the
     * constructor-based readEntity.
     */
    @Override
    public final void readEntity(Cursor cursor, UserInfoEntity entity, int offset) {
        entity.id = cursor.getLong(0);
        entity.imId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.avatar = cursor.isNull(2) ? null : cursor.getString(2);
        entity.stageName = cursor.isNull(3) ? null : cursor.getString(3);
        entity.signature = cursor.isNull(4) ? null : cursor.getString(4);
        entity.isVerified = cursor.getShort(5) != 0;
        entity.vipLevel = cursor.getInt(6);
    }

    /**
     * The primitive long id always holds some value, so the presence of a key cannot be tested,
     * and every call throws.
     */
    @Override
    public final boolean hasKey(UserInfoEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Allows updates through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
