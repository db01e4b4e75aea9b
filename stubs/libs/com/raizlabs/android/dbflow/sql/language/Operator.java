// Stand-in for com.raizlabs.android.dbflow.sql.language.Operator (DBFlow 4, not served by Maven
// Central): one "column op value" condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final String operation;
    private final T value;

    Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    public static <T> Operator<T> op(String columnName, String operation, T value) {
        return new Operator<>(columnName, operation, value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append('`').append(columnName).append('`');
        if (value == null) {
            // "= NULL" matches nothing in SQL, so equality with null is written as IS NULL.
            query.append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        query.append(operation).append('?');
        args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
    }
}
