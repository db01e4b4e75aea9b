// Stand-in for com.raizlabs.android.dbflow.sql.language.Select (DBFlow 4, not served by Maven
// Central): the SELECT part of a query.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {
    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>("SELECT " + columns, table);
    }
}
