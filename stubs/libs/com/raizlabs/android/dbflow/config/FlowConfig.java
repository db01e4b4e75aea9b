// Stand-in for com.raizlabs.android.dbflow.config.FlowConfig (DBFlow 4, not served by Maven
// Central): the context and the database configurations handed to FlowManager.init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only the application context and one DatabaseConfig per database class; a later config for
 * the same class replaces an earlier one.
 */
public final class FlowConfig {
    private final Context context;
    private final Map<Class<?>, DatabaseConfig> databaseConfigMap;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigMap = builder.databaseConfigMap;
    }

    public Context getContext() {
        return context;
    }

    public Map<Class<?>, DatabaseConfig> databaseConfigMap() {
        return databaseConfigMap;
    }

    public static final class Builder {
        final Context context;
        final Map<Class<?>, DatabaseConfig> databaseConfigMap = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigMap.put(databaseConfig.databaseClass(), databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
