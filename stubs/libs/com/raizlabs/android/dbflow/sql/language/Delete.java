// Stand-in for com.raizlabs.android.dbflow.sql.language.Delete (DBFlow 4, not served by Maven
// Central): the DELETE part of a statement.
package com.raizlabs.android.dbflow.sql.language;

public final class Delete {
    Delete() {
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>("DELETE", table);
    }
}
