package com.quavarex.a;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the stand-in a presenter hands out while no view is attached: a dynamic proxy of the view
 * interface whose methods do nothing and return default values (null, 0, false), so presenter
 * code can call its view without null checks.
 *
 * @param <V> the view interface
 */
public final class NullViewProxy<V> {

    /**
     * Proxies already made, one per view interface, shared by all holders.
     */
    public static final Map<Class<?>, Object> CACHE = new ConcurrentHashMap<>();

    /**
     * Answers every view call with the default value of its return type.
     */
    public static final InvocationHandler DEFAULT_VALUES = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "NullView@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            return defaultValue(method.getReturnType());
        }
    };

    /**
     * The view interface the proxy implements.
     */
    public final Class<V> viewClass;

    /**
     * When set, handed out instead of the generated proxy.
     */
    public Object override;

    /**
     * The generated proxy, once made.
     */
    public Object proxy;

    /**
     * Whether making the proxy was attempted.
     */
    public boolean attempted;

    public NullViewProxy(Class<V> viewClass) {
        this.viewClass = viewClass;
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
