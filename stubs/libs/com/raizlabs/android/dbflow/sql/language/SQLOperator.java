// Stand-in for com.raizlabs.android.dbflow.sql.language.SQLOperator (DBFlow 4, not served by Maven
// Central): a condition that writes itself into a WHERE clause. Values go in as "?" and are added
// to args, so they are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
