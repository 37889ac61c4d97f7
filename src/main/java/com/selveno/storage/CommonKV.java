/*
 * Stores and reads typed values in MMKV, with one multi-process MMKV instance per table name,
 * opened on first use and cached. get picks a decode call from the runtime type of the default it
 * is given, and put picks an encode call from the runtime type of the value. Anything that is not
 * a boxed primitive or String is written as a JSON string and parsed back on read. A value must be
 * read with a default of the same kind it was written with, because each type is encoded
 * differently.
 */
package com.selveno.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.gallatec.multi.Interface.IMultiCollection;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;

public class CommonKV {

    public static final CommonKV INSTANCE = new CommonKV();

    /**
     * Cache of MMKV instances keyed by table name, so each table is opened once and then reused.
     */
    private final ConcurrentHashMap<String, MMKV> MMS = new ConcurrentHashMap<>();

    private CommonKV() {}

    /**
     * Returns the cached MMKV for the table, or opens it with MULTI_PROCESS_MODE on first request
     * so the app's other processes can share the same data.
     */
    private MMKV getMMKV(String table) {
        MMKV mmkv = MMS.get(table);
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(table, MMKV.MULTI_PROCESS_MODE);
            MMS.put(table, mmkv);
        }
        return mmkv;
    }

    /**
     * Reads name from table and uses target both as the fallback and as the type selector. For
     * get("debug_setting", "debugLng", 0.0), the Double branch calls decodeDouble and returns the
     * stored double or 0.0. If table or name is empty, or the result is null, target is returned
     * unchanged.
     */
    public <V> V get(String table, String name, V target) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(table)) {
            MMKV mmkv = getMMKV(table);
            V result = null;
            if (target instanceof Integer) {
                result = (V) ((Integer) mmkv.getInt(name, (Integer) target));
            } else if (target instanceof String) {
                result = (V) mmkv.getString(name, (String) target);
            } else if (target instanceof Float) {
                result = (V) ((Float) mmkv.getFloat(name, (Float) target));
            } else if (target instanceof Long) {
                result = (V) ((Long) mmkv.getLong(name, (Long) target));
            } else if (target instanceof Boolean) {
                result = (V) ((Boolean) mmkv.getBoolean(name, (Boolean) target));
            } else if (target instanceof Double) {
                result = (V) ((Double) mmkv.decodeDouble(name, (Double) target));
            } else if (target instanceof Map) {
                result = (V) getHash(table, name, (Map) target);
            } else if (target instanceof List) {
                result = (V) getList(table, name, (List) target);
            } else if (target instanceof Set) {
                result = (V) getSet(table, name, (Set) target);
            } else {
                String savedValue = getMMKV(table).getString(name, "");
                try {
                    result = (V) JsonParser.fromJson(savedValue, target.getClass());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            if (result != null) {
                return result;
            }
        }
        return target;
    }

    /**
     * Writes target under name in table, and writes nothing if target is null or table or name is
     * empty. Boxed primitives and String use MMKV's typed encode. Everything else, collections
     * included, becomes the JSON string that get's parsing branches read.
     */
    public void put(String table, String name, Object target) {
        if (target != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(table)) {
            MMKV mmkv = getMMKV(table);
            if (target instanceof String) {
                mmkv.encode(name, (String) target);
            } else if (target instanceof Integer) {
                mmkv.encode(name, (Integer) target);
            } else if (target instanceof Boolean) {
                mmkv.encode(name, (Boolean) target);
            } else if (target instanceof Float) {
                mmkv.encode(name, (Float) target);
            } else if (target instanceof Long) {
                mmkv.encode(name, (Long) target);
            } else if (target instanceof Double) {
                mmkv.encode(name, (Double) target);
            } else {
                mmkv.encode(name, JsonParser.toJson(target));
            }
        }
    }

    /**
     * Parses the JSON stored under name into a Map. If target is an IMultiCollection, the parsed
     * entries are added to it with putAllData and target itself is returned, so a caller holding
     * that instance sees the loaded data. Otherwise the parsed map is returned, or target if
     * parsing failed or gave null.
     */
    private <K, V> Map<K, V> getHash(String table, String name, Map<K, V> target) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(table)) {
            String savedValue = getMMKV(table).getString(name, "");
            Map<K, V> hashMap = null;
            try {
                hashMap = (Map<K, V>) JsonParser.fromJson(savedValue, new TypeToken<Map<K, V>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (target instanceof IMultiCollection) {
                if (hashMap != null) {
                    ((IMultiCollection) target).putAllData(hashMap);
                    hashMap = target;
                }
            }
            if (hashMap != null) {
                return hashMap;
            }
        }
        return target;
    }

    /**
     * Follows the same flow as getHash, with the stored JSON parsed into a Set.
     */
    private <V> Set<V> getSet(String table, String name, Set<V> target) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(table)) {
            String savedValue = getMMKV(table).getString(name, "");
            Set<V> result = null;
            try {
                result = (Set<V>) JsonParser.fromJson(savedValue, new TypeToken<Set<V>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (target instanceof IMultiCollection) {
                if (result != null) {
                    ((IMultiCollection) target).putAllData(result);
                    result = target;
                }
            }
            if (result != null) {
                return result;
            }
        }
        return target;
    }

    /**
     * Follows the same flow as getHash, with the stored JSON parsed into a List.
     */
    private <V> List<V> getList(String table, String name, List<V> target) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(table)) {
            String savedValue = getMMKV(table).getString(name, "");
            List<V> hashMap = null;
            try {
                hashMap = (List<V>) JsonParser.fromJson(savedValue, new TypeToken<List<V>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (target instanceof IMultiCollection) {
                if (hashMap != null) {
                    ((IMultiCollection) target).putAllData(hashMap);
                    hashMap = target;
                }
            }
            if (hashMap != null) {
                return hashMap;
            }
        }
        return target;
    }

    /**
     * Removes every key in the table's MMKV instance, opening and caching that instance first if
     * it is not already open.
     */
    public void clear(String table) {
        getMMKV(table).clear();
    }
}
