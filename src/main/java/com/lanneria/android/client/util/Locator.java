/*
 * Keeps one static map from a class object to its implementation, so any part of the app can
 * register a service or look it up without passing objects around. register overwrites, unregister
 * removes, and locate throws when the type is missing. Registration must therefore happen before
 * the first locate.
 */
package com.lanneria.android.client.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service locator: app-wide services are registered under their interface and looked up by it.
 * Safe to use from any thread.
 */
public class Locator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /**
     * Replaces any implementation registered earlier under the same type.
     */
    public static <T> void register(Class<T> type, T impl) {
        // The map rejects null keys and values, so registering null throws NullPointerException.
        SERVICES.put(type, impl);
        Debug.log(Locator.class, "Registered " + type.getName());
    }

    public static void unregister(Class<?> type) {
        // Removing a type that was never registered does nothing.
        SERVICES.remove(type);
    }

    public static boolean isRegistered(Class<?> type) {
        return SERVICES.containsKey(type);
    }

    /**
     * @throws LocationException when nothing is registered under the type
     */
    public static <T> T locate(Class<T> type) {
        Object impl = SERVICES.get(type);
        if (impl == null) {
            throw new LocationException(type);
        }
        // The cast cannot fail for values stored through register, because its signature ties the
        // value to the type.
        return type.cast(impl);
    }

    /**
     * Thrown by {@link #locate(Class)} for a type that has no registered implementation.
     */
    public static class LocationException extends RuntimeException {

        public LocationException(Class<?> type) {
            super("Nothing is registered for " + type.getName());
        }
    }
}
