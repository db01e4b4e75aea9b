/*
 * Maps CacheEntry objects onto the DBFlow table self_upload_entity, pairing content with
 * recording_id (the primary key), label with upload_url and version with failed_times. The bind
 * methods fill the ? placeholders of getInsertStatementQuery and getUpdateStatementQuery strictly
 * by position, so any change to those SQL strings must be matched in the bind order. Rows are read
 * back through loadFromCursor, and exists and getPrimaryConditionClause share one key condition
 * built from content.
 */
package com.lorrenia.starmaker.common.cache;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class SelfUploadEntityAdapter extends ModelAdapter {
    public SelfUploadEntityAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<CacheEntry> getModelClass() {
        return CacheEntry.class;
    }

    @Override
    public String getTableName() {
        return "`self_upload_entity`";
    }

    @Override
    public Object newInstance() {
        return new CacheEntry();
    }

    /**
     * Typed column handles for building DBFlow queries; ALL_COLUMN_PROPERTIES lists them in the
     * table's column order.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> RECORDING_ID = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CacheEntry.class, "recording_id");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> UPLOAD_URL = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CacheEntry.class, "upload_url");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> FAILED_TIMES = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CacheEntry.class, "failed_times");

    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = {RECORDING_ID, UPLOAD_URL, FAILED_TIMES};

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        // A null content is bound as an empty string, so this adapter never writes SQL NULL into
        // the key column; parameters 1 to 3 match the SET list of the update query.
        statement.bindString(1, cacheEntry.getContent() != null ? cacheEntry.getContent() : "");
        statement.bindStringOrNull(2, cacheEntry.getLabel());
        statement.bindLong(3, cacheEntry.getVersion());
        // 第 4 个参数是 WHERE 条件中的主键
        if (cacheEntry.getContent() != null) {
            statement.bindString(4, cacheEntry.getContent());
        } else {
            statement.bindString(4, "");
        }
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        // Parameters 1 to 3 follow the column list of the INSERT statement, with the same
        // null-to-empty rule for the key.
        statement.bindString(1, cacheEntry.getContent() != null ? cacheEntry.getContent() : "");
        statement.bindStringOrNull(2, cacheEntry.getLabel());
        statement.bindLong(3, cacheEntry.getVersion());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        // A missing or NULL recording_id loads as "", mirroring how a null content is stored.
        String recordingId = cursor.getStringOrDefault("recording_id", "");
        cacheEntry.setContent(recordingId);
        cacheEntry.setLabel(cursor.getStringOrDefault("upload_url"));
        // getColumnIndex returns -1 when the cursor has no failed_times column; that case and a
        // NULL value both give version 0.
        int columnIndex = cursor.getWrappedCursor().getColumnIndex("failed_times");
        cacheEntry.setVersion(columnIndex == -1 || cursor.getWrappedCursor().isNull(columnIndex) ? 0 : cursor.getWrappedCursor().getInt(columnIndex));
    }

    @Override
    public final boolean exists(Object object, DatabaseWrapper wrapper) {
        // Runs a count query with the key condition; hasData is true when a row with this
        // recording_id exists.
        return SQLite.selectCountOf().from(CacheEntry.class).where(primaryKeyCondition((CacheEntry) object)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Object object) {
        return primaryKeyCondition((CacheEntry) object);
    }

    /**
     * Single-column key condition recording_id = content, shared by exists and
     * getPrimaryConditionClause.
     */
    private static OperatorGroup primaryKeyCondition(CacheEntry cacheEntry) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(RECORDING_ID.eq(cacheEntry.getContent()));
        return conditionGroup;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `self_upload_entity`(`recording_id`,`upload_url`,`failed_times`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `self_upload_entity` SET `recording_id`=?,`upload_url`=?,`failed_times`=? WHERE `recording_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Because recording_id is the primary key, inserting a second entry with the same content
        // conflicts with the existing row instead of adding another.
        return "CREATE TABLE IF NOT EXISTS `self_upload_entity`(`recording_id` TEXT, `upload_url` TEXT, `failed_times` INTEGER, PRIMARY KEY(`recording_id`))";
    }
}
