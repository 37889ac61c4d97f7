/*
 * Keeps ResultCallback objects in one process-wide map keyed by any object. Registering an
 * existing key replaces its callback, and get returns null for keys never registered or already
 * removed.
 */
package net.belmelor.kfwknight.global.upgrde;

import java.util.HashMap;

public class CallbackRegistry {
    private static final HashMap<Object, ResultCallback> callbacks = new HashMap<>();

    /**
     * The field is created on the first getInstance call, and class initialization makes it a
     * single instance.
     */
    private static class Holder {
        private static final CallbackRegistry instance = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance() {
        return Holder.instance;
    }

    public CallbackRegistry register(Object key, ResultCallback callback) {
        callbacks.put(key, callback);
        return this;
    }

    public ResultCallback get(Object key) {
        return callbacks.get(key);
    }

    public void clear() {
        callbacks.clear();
    }

    public void unregister(Object key) {
        callbacks.remove(key);
    }

}
