// Stand-in for com.raizlabs.android.dbflow.config.DatabaseDefinition (DBFlow 4, not served by
// Maven Central): one SQLite database file ("<name>.db"). The tables of the model adapters
// registered on it are created when the file is first opened.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseDefinition {
    private final String databaseName;
    private final SQLiteOpenHelper helper;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();

    DatabaseDefinition(Context context, DatabaseConfig config) {
        databaseName = config.getDatabaseName();
        helper = new SQLiteOpenHelper(context, databaseName + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /** Registers a table of this database and makes sure it exists. */
    public synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        helper.getWritableDatabase().execSQL(adapter.getCreationQuery());
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return modelAdapters;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new AndroidDatabase(helper.getWritableDatabase());
    }
}
