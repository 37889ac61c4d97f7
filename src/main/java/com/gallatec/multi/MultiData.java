/*
 * Lazily creates, loads and caches one implementation object per registered table interface, found
 * through MultiConstants.CLASSES. The first get for a type builds the object with its no-argument
 * constructor and loads it before any caller can see it.
 */
package com.gallatec.multi;

import com.gallatec.multi.Interface.IMultiData;
import com.gallatec.multi.Interface.MultiConstants;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One loaded instance per table interface: MultiData.DATA.get(KnightState.class).
 */
public enum MultiData {
    DATA;

    private final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        // This is double-checked locking: the lock is taken only on a miss, and the second lookup
        // stops two threads from building the same table.
        if (instance == null) {
            synchronized (this) {
                instance = instances.get(type);
                if (instance == null) {
                    Class<?> impl = MultiConstants.CLASSES.get(type);
                    if (impl == null) {
                        throw new IllegalArgumentException(type.getName() + " is not a registered table");
                    }
                    try {
                        IMultiData data = (IMultiData) impl.getDeclaredConstructor().newInstance();
                        // If construction or loading throws, nothing is cached, so the next get
                        // tries again.
                        data.loadMulti(false);
                        instance = data;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    instances.put(type, instance);
                }
            }
        }
        return (T) instance;
    }
}
