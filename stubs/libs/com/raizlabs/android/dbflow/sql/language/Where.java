// Stand-in for com.raizlabs.android.dbflow.sql.language.Where (DBFlow 4, not served by Maven
// Central): the WHERE part; runs the query with the condition values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public final class Where<TModel> {
    private final From<TModel> from;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(From<TModel> from, SQLOperator... conditions) {
        this.from = from;
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    /** Adds one more condition, joined with AND. */
    public Where<TModel> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    private String buildQuery(List<Object> args) {
        StringBuilder query = new StringBuilder(from.getQuery()).append(" WHERE ");
        conditions.appendConditionToQuery(query, args);
        return query.toString();
    }

    private static String[] toSelectionArgs(List<Object> args) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        return selectionArgs;
    }

    private ModelAdapter<TModel> getModelAdapter() {
        return FlowManager.getModelAdapter(from.getTable());
    }

    /** The first column of the first row as a number, 0 when there is no row. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        FlowCursor cursor = wrapper.rawQuery(buildQuery(args), toSelectionArgs(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** count on the database of the table's model. */
    public long count() {
        return count(getModelAdapter().getDatabaseDefinition().getWritableDatabase());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /** Every matching row, read into a new model each, in the database's row order. */
    public List<TModel> queryList() {
        ModelAdapter<TModel> adapter = getModelAdapter();
        List<Object> args = new ArrayList<>();
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase()
                .rawQuery(buildQuery(args), toSelectionArgs(args));
        List<TModel> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** Runs the statement (a DELETE) on the database of the table's model. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String query = buildQuery(args);
        getModelAdapter().getDatabaseDefinition().getWritableDatabase().execSQL(query, args.toArray());
    }
}
