package com.quavarex.lego;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the registered DiffFactory rules, one factory per model class.
 */
public final class DiffFactoryRegistry {

    private static final Map<Class, DiffFactory> FACTORIES = new HashMap<>();

    private DiffFactoryRegistry() {
    }

    /**
     * Creates the factory and registers it for each class it lists. A later factory listing the
     * same class replaces the earlier one.
     */
    public static synchronized void register(Class<? extends DiffFactory> factoryClass) {
        DiffFactory factory;
        try {
            factory = factoryClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + factoryClass.getName(), e);
        }
        for (Class modelClass : factory.getModelClasses()) {
            FACTORIES.put(modelClass, factory);
        }
    }

    /** The factory registered for exactly this class, or null. */
    public static synchronized DiffFactory get(Class modelClass) {
        return FACTORIES.get(modelClass);
    }
}
