// Stand-in for com.raizlabs.android.dbflow.sql.language.From (DBFlow 4, not served by Maven
// Central): the table a query reads; the table name comes from the model class's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class From<TModel> {
    private final String select;
    private final Class<TModel> table;

    From(String select, Class<TModel> table) {
        this.select = select;
        this.table = table;
    }

    public Class<TModel> getTable() {
        return table;
    }

    String getQuery() {
        return select + " FROM " + FlowManager.getModelAdapter(table).getTableName();
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }
}
