// Stand-in for com.raizlabs.android.dbflow.structure.database.AndroidDatabase (DBFlow 4, not served
// by Maven Central): a DatabaseWrapper over an Android SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public final class AndroidDatabase implements DatabaseWrapper {
    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return FlowCursor.from(database.rawQuery(query, selectionArgs));
    }

    @Override
    public void execSQL(String query, Object[] bindArgs) {
        database.execSQL(query, bindArgs);
    }

    @Override
    public DatabaseStatement compileStatement(String query) {
        return new AndroidDatabaseStatement(database.compileStatement(query));
    }
}
