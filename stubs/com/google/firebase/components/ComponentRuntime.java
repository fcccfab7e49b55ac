package com.google.firebase.components;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's component runtime: get(type) gives the app's one instance of a component,
 * built on first use from its (Context) constructor.
 */
public class ComponentRuntime {
    public final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    public ComponentRuntime(Context context) {
        this.context = context;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                // Built by reflection from a Context constructor; Firebase's real runtime builds
                // components from registered factories.
                component = type.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
