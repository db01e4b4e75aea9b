// Stand-in for com.raizlabs.android.dbflow.structure.ModelAdapter (DBFlow 4, not served by Maven
// Central): maps one model class onto one table. A subclass supplies the SQL, the bindings and the
// cursor reading; creating it registers the model class with FlowManager and creates its table in
// the given database.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<TModel> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
        FlowManager.registerModelAdapter(this);
        databaseDefinition.addModelAdapter(this);
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract TModel newInstance();

    public abstract void bindToInsertValues(DatabaseStatement statement, TModel model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    protected abstract String getInsertStatementQuery();

    protected abstract String getUpdateStatementQuery();

    public abstract String getCreationQuery();

    /** Inserts the model as a new row; returns its row id, -1 on failure. */
    public long insert(TModel model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToInsertValues(statement, model);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /** Writes the model over its row (found by its primary key); false when no row changed. */
    public boolean update(TModel model) {
        DatabaseStatement statement = databaseDefinition.getWritableDatabase().compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }
}
