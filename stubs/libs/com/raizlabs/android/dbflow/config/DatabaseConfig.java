// Stand-in for com.raizlabs.android.dbflow.config.DatabaseConfig (DBFlow 4, not served by Maven
// Central): names the SQLite database opened for a database class.
package com.raizlabs.android.dbflow.config;

/**
 * Without databaseName, the name falls back to the database class's simple name, so a class
 * AppDatabase opens AppDatabase.db.
 */
public final class DatabaseConfig {
    private final Class<?> databaseClass;
    private final String databaseName;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName != null ? builder.databaseName : builder.databaseClass.getSimpleName();
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        String databaseName;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
