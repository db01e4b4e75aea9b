// Stand-in for com.raizlabs.android.dbflow.sql.language.property.Property (DBFlow 4, not served by
// Maven Central): a typed column that builds conditions on itself.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    public Operator<T> eq(T value) {
        return Operator.op(columnName, "=", value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.op(columnName, "<", value);
    }
}
