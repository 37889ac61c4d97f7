/*
 * A HashMap that writes its whole content under (table, key) through the manager's listener after
 * every mutating call. Content that arrives from storage, through putAllData or onChanged, is
 * applied with saving turned off, so it is not written straight back.
 */
package com.gallatec.multi;

import com.gallatec.multi.Interface.IMultiCollection;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * A map stored under one key of one table: every change is written through at once.
 */
public class MultiHashMap<K, V> extends HashMap<K, V> implements IMultiCollection<Map<K, V>> {

    /**
     * Marking these fields transient keeps the binding out of the map's Java-serialized form.
     */
    private final transient String table;
    private final transient String key;
    private transient boolean loading;

    public MultiHashMap(String table, String key) {
        this.table = table;
        this.key = key;
    }

    /**
     * A null table makes the map purely local: it never saves.
     */
    private void save() {
        if (!loading && table != null) {
            MultiDataManager.MANAGER.getInnerDataListener().onSave(table, key, this);
        }
    }

    @Override
    public V put(K k, V v) {
        V old = super.put(k, v);
        save();
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        super.putAll(m);
        save();
    }

    @Override
    public V remove(Object k) {
        V old = super.remove(k);
        save();
        return old;
    }

    @Override
    public void clear() {
        super.clear();
        save();
    }

    /** Replaces the contents with the stored ones, without writing them back. */
    @Override
    public void putAllData(Map<K, V> inst) {
        loading = true;
        try {
            super.clear();
            super.putAll(inst);
        } finally {
            loading = false;
        }
    }

    @Override
    public void onChanged(String table, String data) {
        // Only the table name is compared. A null parse result, such as from the JSON text null,
        // leaves the content unchanged.
        if (this.table != null && this.table.equals(table)) {
            Map<K, V> map = MultiDataUtil.GSON.fromJson(data, new TypeToken<Map<K, V>>() {
            }.getType());
            if (map != null) {
                putAllData(map);
            }
        }
    }
}
