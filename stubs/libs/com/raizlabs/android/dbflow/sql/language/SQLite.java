// Stand-in for com.raizlabs.android.dbflow.sql.language.SQLite (DBFlow 4, not served by Maven
// Central): entry point of the query builder.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {
    private SQLite() {
    }

    /** SELECT * (every column of the table). */
    public static Select select() {
        return new Select("*");
    }

    /** DELETE; the rows are chosen by the Where that follows. */
    public static Delete delete() {
        return new Delete();
    }

    /** SELECT COUNT(*), or COUNT of the given properties. */
    public static Select selectCountOf(IProperty... properties) {
        StringBuilder columns = new StringBuilder("COUNT(");
        if (properties.length == 0) {
            columns.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) {
                    columns.append(',');
                }
                columns.append('`').append(properties[i].getColumnName()).append('`');
            }
        }
        columns.append(')');
        return new Select(columns.toString());
    }
}
