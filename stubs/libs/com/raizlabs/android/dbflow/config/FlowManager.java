// Stand-in for com.raizlabs.android.dbflow.config.FlowManager (DBFlow 4, not served by Maven
// Central): opens one SQLite database per configured database class and keeps the model adapters
// that map model classes onto their tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
        for (DatabaseConfig databaseConfig : flowConfig.databaseConfigMap().values()) {
            if (!databases.containsKey(databaseConfig.databaseClass())) {
                databases.put(databaseConfig.databaseClass(),
                        new DatabaseDefinition(flowConfig.getContext(), databaseConfig));
            }
        }
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return config.getContext();
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not initialized");
        }
        return definition;
    }

    /** Called by each ModelAdapter as it is created. */
    public static synchronized void registerModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (adapter == null) {
            // A model marked @Table has its generated adapter, named <Model>_Table, made on first use
            // on the database its annotation names (the adapter registers itself).
            Table table = modelClass.getAnnotation(Table.class);
            if (table != null) {
                try {
                    Class<?> adapterClass = Class.forName(modelClass.getName() + "_Table", true, modelClass.getClassLoader());
                    adapter = (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class)
                            .newInstance(getDatabase(table.database()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No model adapter for " + modelClass.getName(), e);
                }
            }
        }
        if (adapter == null) {
            throw new IllegalArgumentException("No model adapter for " + modelClass.getName());
        }
        return adapter;
    }
}
