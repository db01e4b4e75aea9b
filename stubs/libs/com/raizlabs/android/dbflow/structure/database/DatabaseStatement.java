// Stand-in for com.raizlabs.android.dbflow.structure.database.DatabaseStatement (DBFlow 4, not
// served by Maven Central): a compiled statement that values are bound into, 1-based.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindString(int index, String s);

    void bindLong(int index, long aLong);

    /** Binds null when s is null. */
    void bindStringOrNull(int index, String s);

    /** Binds the number as a long, or null when it is null. */
    void bindNumberOrNull(int index, Number number);

    /** Runs an INSERT and returns the new row id, -1 on failure. */
    long executeInsert();

    /** Runs an UPDATE or DELETE and returns the number of rows changed. */
    long executeUpdateDelete();

    void close();
}
