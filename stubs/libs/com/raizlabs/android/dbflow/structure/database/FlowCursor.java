// Stand-in for com.raizlabs.android.dbflow.structure.database.FlowCursor (DBFlow 4, not served by
// Maven Central): a Cursor with lookups by column name that fall back to a default.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class FlowCursor extends CursorWrapper {
    private final Cursor cursor;

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    @Override
    public Cursor getWrappedCursor() {
        return cursor;
    }

    /** The column's text, or defValue when the column is missing or NULL. */
    public String getStringOrDefault(String columnName, String defValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index == -1 || cursor.isNull(index)) {
            return defValue;
        }
        return cursor.getString(index);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(columnName, null);
    }

    /** The column's number, or defValue when the column is missing or NULL. */
    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index == -1 || cursor.isNull(index)) {
            return defValue;
        }
        return cursor.getLong(index);
    }

    /** The column's number, or defValue when the column is missing or NULL. */
    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index == -1 || cursor.isNull(index)) {
            return defValue;
        }
        return cursor.getInt(index);
    }
}
