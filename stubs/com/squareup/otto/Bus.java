// Stand-in for Otto's event bus (not served by any registry): registered listeners get each posted event through their public one-argument methods that accept its type.
package com.squareup.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bus {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Object listener) {
        // An unregistered listener is ignored here, while Otto throws IllegalArgumentException.
        listeners.remove(listener);
    }

    /** Calls, on every registered listener, each public method whose one parameter accepts the event. */
    public void post(Object event) {
        // Any thread may post here, while Otto's default bus requires the main thread.
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.getParameterTypes().length == 1 && method.getDeclaringClass() != Object.class
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException("event delivery failed: " + method, e);
                    }
                }
            }
        }
    }
}
