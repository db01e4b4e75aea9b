/*
 * Persists PushRecord through DBFlow: the static Property fields name columns for queries,
 * bindColumns writes a model's eleven values into insert or update statements, loadFromCursor
 * reads them back by column name, and exists and getPrimaryConditionClause find a record by its
 * id. Insert and update share one bind order, that of ALL_COLUMN_PROPERTIES and the column lists
 * in the SQL strings, so a new column has to be added in each place at the same position.
 */
package com.lorrenia.starmaker.push.queue;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow adapter (generated style) that maps PushRecord onto the PushRecord table of the
 * "notification" database (RecordConstants). uniqueId is the key column id, content (the target
 * user) is uid, startTime (the valid-begin time, in seconds) is startTime, endTime (the valid-end
 * time) is createTime and state is status.
 */
public final class PushRecord_Table extends ModelAdapter<PushRecord> {

    /**
     * Key column; getPrimaryConditionClause compares it with the model's unique id.
     */
    public static final Property<String> id = new Property<>(PushRecord.class, "id");

    public static final Property<String> uid = new Property<>(PushRecord.class, "uid");

    public static final Property<String> type = new Property<>(PushRecord.class, "type");

    public static final Property<String> imageUrl = new Property<>(PushRecord.class, "imageUrl");

    public static final Property<String> jumpUrl = new Property<>(PushRecord.class, "jumpUrl");

    public static final Property<Long> startTime = new Property<>(PushRecord.class, "startTime");

    public static final Property<Long> createTime = new Property<>(PushRecord.class, "createTime");

    public static final Property<Integer> priority = new Property<>(PushRecord.class, "priority");

    public static final Property<Integer> status = new Property<>(PushRecord.class, "status");

    public static final Property<String> groupKey = new Property<>(PushRecord.class, "groupKey");

    public static final Property<String> message = new Property<>(PushRecord.class, "message");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, uid, type, imageUrl, jumpUrl, startTime, createTime, priority, status, groupKey, message};

    public PushRecord_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<PushRecord> getModelClass() {
        return PushRecord.class;
    }

    @Override
    public String getTableName() {
        // Backtick-quoted, matching the SQL strings below.
        return "`PushRecord`";
    }

    @Override
    public PushRecord newInstance() {
        // A blank PushRecord for loadFromCursor to fill.
        return new PushRecord();
    }

    /**
     * Binds the eleven columns in ALL_COLUMN_PROPERTIES order, starting at the given index.
     */
    private static void bindColumns(DatabaseStatement statement, PushRecord model, int start) {
        // The key uses bindString rather than the OrNull form, so a record needs a non-null unique
        // id before it is saved; the other columns use OrNull forms so a null becomes SQL NULL.
        statement.bindString(start, model.getUniqueId());
        statement.bindStringOrNull(start + 1, model.getContent());
        statement.bindStringOrNull(start + 2, model.getType());
        statement.bindStringOrNull(start + 3, model.getImageUrl());
        statement.bindStringOrNull(start + 4, model.getJumpUrl());
        statement.bindNumberOrNull(start + 5, model.getStartTime());
        statement.bindNumberOrNull(start + 6, model.getEndTime());
        statement.bindNumberOrNull(start + 7, model.getPriority());
        // state is always bound as a number, so status is never written as NULL.
        statement.bindLong(start + 8, model.getState());
        statement.bindStringOrNull(start + 9, model.getGroupKey());
        statement.bindStringOrNull(start + 10, model.getMessage());
    }

    @Override
    public void bindToInsertValues(DatabaseStatement statement, PushRecord model) {
        // Binds positions 1 to 11, one per placeholder of getInsertStatementQuery.
        bindColumns(statement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, PushRecord model) {
        // The SET list rewrites id too, so positions 1 to 11 are filled as for insert; for a
        // record whose unique id is "a1", both position 1 and position 12 get "a1" and the key
        // stays unchanged.
        bindColumns(statement, model, 1);
        // The 12th value is the key in the WHERE clause.
        statement.bindString(12, model.getUniqueId());
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, PushRecord model) {
        // Columns are read by name, so cursor column order does not matter; a NULL id becomes the
        // empty string rather than null.
        model.setUniqueId(cursor.getStringOrDefault("id", ""));
        model.setContent(cursor.getStringOrDefault("uid"));
        model.setType(cursor.getStringOrDefault("type"));
        model.setImageUrl(cursor.getStringOrDefault("imageUrl"));
        model.setJumpUrl(cursor.getStringOrDefault("jumpUrl"));
        // Times and priority default to null, so a missing value stays unset instead of becoming
        // 0.
        model.setStartTime(cursor.getLongOrDefault("startTime", null));
        model.setEndTime(cursor.getLongOrDefault("createTime", null));
        model.setPriority(cursor.getIntOrDefault("priority", null));
        // A NULL status reads back as 0.
        model.setState(cursor.getIntOrDefault("status", 0));
        model.setGroupKey(cursor.getStringOrDefault("groupKey"));
        model.setMessage(cursor.getStringOrDefault("message"));
    }

    @Override
    public boolean exists(PushRecord model, DatabaseWrapper wrapper) {
        // Counts rows whose id equals the model's unique id; true when at least one row matches.
        return SQLite.selectCountOf().from(PushRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(PushRecord model) {
        // The key is a single column, so the clause is one equality on id.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getUniqueId()));
        return clause;
    }

    @Override
    protected String getInsertStatementQuery() {
        return "INSERT INTO `PushRecord`(`id`,`uid`,`type`,`imageUrl`,`jumpUrl`,`startTime`,`createTime`,`priority`,`status`,`groupKey`,`message`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateStatementQuery() {
        return "UPDATE `PushRecord` SET `id`=?,`uid`=?,`type`=?,`imageUrl`=?,`jumpUrl`=?,`startTime`=?,`createTime`=?,`priority`=?,`status`=?,`groupKey`=?,`message`=? WHERE `id`=?";
    }

    @Override
    public String getCreationQuery() {
        // IF NOT EXISTS makes this harmless on a database that already has the table; id is the
        // TEXT primary key, so the string unique id identifies each row.
        return "CREATE TABLE IF NOT EXISTS `PushRecord`(`id` TEXT, `uid` TEXT, `type` TEXT, `imageUrl` TEXT, `jumpUrl` TEXT, `startTime` INTEGER, `createTime` INTEGER, `priority` INTEGER, `status` INTEGER, `groupKey` TEXT, `message` TEXT, PRIMARY KEY(`id`))";
    }
}
