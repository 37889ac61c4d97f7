package com.gallatec.multi;

import com.gallatec.multi.Interface.IMultiCollection;
import com.google.gson.reflect.TypeToken;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A map stored under one key of one table: every change is written through at once.
 */
public class MultiHashMap<K, V> extends HashMap<K, V> implements IMultiCollection<Map<K, V>> {

    private final transient String table;
    private final transient String key;
    private transient boolean loading;

    public MultiHashMap(String table, String key) {
        this.table = table;
        this.key = key;
    }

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

    @Override
    public V putIfAbsent(K k, V v) {
        V old = super.putIfAbsent(k, v);
        save();
        return old;
    }

    @Override
    public boolean remove(Object k, Object v) {
        boolean removed = super.remove(k, v);
        save();
        return removed;
    }

    @Override
    public boolean replace(K k, V oldValue, V newValue) {
        boolean replaced = super.replace(k, oldValue, newValue);
        save();
        return replaced;
    }

    @Override
    public V replace(K k, V v) {
        V old = super.replace(k, v);
        save();
        return old;
    }

    @Override
    public void replaceAll(BiFunction<? super K, ? super V, ? extends V> function) {
        super.replaceAll(function);
        save();
    }

    @Override
    public V computeIfAbsent(K k, Function<? super K, ? extends V> function) {
        V v = super.computeIfAbsent(k, function);
        save();
        return v;
    }

    @Override
    public V computeIfPresent(K k, BiFunction<? super K, ? super V, ? extends V> function) {
        V v = super.computeIfPresent(k, function);
        save();
        return v;
    }

    @Override
    public V compute(K k, BiFunction<? super K, ? super V, ? extends V> function) {
        V v = super.compute(k, function);
        save();
        return v;
    }

    @Override
    public V merge(K k, V value, BiFunction<? super V, ? super V, ? extends V> function) {
        V v = super.merge(k, value, function);
        save();
        return v;
    }

    /** The views write a removal through as well, whether from the view or its iterator. */
    @Override
    public Set<K> keySet() {
        return new SavedView<>(super.keySet());
    }

    @Override
    public Collection<V> values() {
        return new SavedView<>(super.values());
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new SavedView<>(super.entrySet());
    }

    private final class SavedView<E> extends AbstractSet<E> {
        private final Collection<E> view;

        SavedView(Collection<E> view) {
            this.view = view;
        }

        @Override
        public int size() {
            return view.size();
        }

        @Override
        public Iterator<E> iterator() {
            final Iterator<E> it = view.iterator();
            return new Iterator<E>() {
                @Override
                public boolean hasNext() {
                    return it.hasNext();
                }

                @Override
                public E next() {
                    return it.next();
                }

                @Override
                public void remove() {
                    it.remove();
                    save();
                }
            };
        }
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
        if (this.table != null && this.table.equals(table)) {
            Map<K, V> map = MultiDataUtil.GSON.fromJson(data, new TypeToken<Map<K, V>>() {
            }.getType());
            if (map != null) {
                putAllData(map);
            }
        }
    }
}
