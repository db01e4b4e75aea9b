// Stand-in for com.raizlabs.android.dbflow.structure.database.DatabaseWrapper (DBFlow 4, not served
// by Maven Central): the open database queries run on.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
    FlowCursor rawQuery(String query, String[] selectionArgs);

    void execSQL(String query, Object[] bindArgs);

    DatabaseStatement compileStatement(String query);
}
