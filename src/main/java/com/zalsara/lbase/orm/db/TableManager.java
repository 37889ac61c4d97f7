/*
 * Turns entity classes into SQLite tables and rows by reflection. columns() and primaryKey()
 * define the mapping that toValues, put and fromCursor read and write, and sqlType picks each
 * column's declared type to match how put stores the value. Any other object goes in as Gson JSON
 * text and comes back through the field's generic type. Each instance remembers which tables it
 * has already created.
 */
package com.zalsara.lbase.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps entity classes to tables: the table is named by @Table (else the class name), each
 * non-static, non-transient field is a column, and the @PrimaryKey field is the key. Tables are
 * created on first use.
 */
public class TableManager {

    private static final Gson GSON = new Gson();

    /**
     * Kept per instance. A table name is added only after its CREATE succeeds, so a failed attempt
     * is retried on the next use.
     */
    private final Set<String> created = ConcurrentHashMap.newKeySet();

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // The name goes into SQL as it stands, without quoting.
        return table != null ? table.value() : type.getSimpleName();
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so a subclass's own fields come
        // before inherited ones. Static, transient and compiler-made fields are not columns.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                // Lets reflection read and write private fields.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static Field primaryKey(Class<?> type) {
        // The first annotated field in columns() order wins. A class with none fails every read or
        // write with IllegalArgumentException.
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
    }

    public static boolean isAutoIncrement(Field key) {
        return key.getAnnotation(PrimaryKey.class).value() == PrimaryKey.AssignType.AUTO_INCREMENT;
    }

    /** Creates the entity's table if this database doesn't have it yet. */
    public void checkOrCreateTable(SQLiteDatabase db, Class<?> type) {
        String table = tableName(type);
        if (created.contains(table)) {
            return;
        }
        Field key = primaryKey(type);
        // Example: a class Item with @PrimaryKey(AUTO_INCREMENT) long id and String name gives
        // CREATE TABLE IF NOT EXISTS Item (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field f : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
            if (f.equals(key)) {
                sql.append(isAutoIncrement(key) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        // IF NOT EXISTS leaves an existing table as it is, so a field added to the class later
        // gets no column.
        db.execSQL(sql.toString());
        created.add(table);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            // Booleans are declared INTEGER and hold 1 or 0, matching put and fromCursor.
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // char, String and every other object type become TEXT; put stores the other objects as
        // JSON.
        return "TEXT";
    }

    /** The entity's columns as values; an auto-increment key that is still 0 is left out. */
    public static ContentValues toValues(Object entity) {
        ContentValues cv = new ContentValues();
        Field key = primaryKey(entity.getClass());
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                // The key is left out while it is 0 or null, so SQLite assigns it: id 0 inserts
                // under a new row id, while id 7 writes row 7. The cast assumes the auto-increment
                // key is numeric.
                if (f.equals(key) && isAutoIncrement(key) && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(cv, f.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    public static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            cv.put(column, ((Number) v).intValue());
        } else if (v instanceof Long) {
            cv.put(column, (Long) v);
        } else if (v instanceof Boolean) {
            cv.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            // Floats are widened to double.
            cv.put(column, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            cv.put(column, (byte[]) v);
        } else if (v instanceof String || v instanceof Character) {
            cv.put(column, v.toString());
        } else {
            // Any other type, such as a list or a nested object, is stored as its Gson JSON text.
            cv.put(column, GSON.toJson(v));
        }
    }

    /** A new entity filled from the cursor's current row. */
    public static <T> T fromCursor(Cursor cursor, Class<T> type) {
        try {
            // Needs a no-argument constructor, which may have any visibility.
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T entity = ctor.newInstance();
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndex(f.getName());
                // A missing or NULL column leaves the field at whatever the constructor set.
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(entity, cursor.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(entity, (byte) cursor.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, cursor.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, cursor.getDouble(i));
                } else if (t == byte[].class) {
                    f.set(entity, cursor.getBlob(i));
                } else if (t == String.class) {
                    f.set(entity, cursor.getString(i));
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(i);
                    // An empty string leaves the char field unset; otherwise only the first
                    // character is kept.
                    if (!s.isEmpty()) {
                        f.set(entity, s.charAt(0));
                    }
                } else {
                    // Uses the field's generic type, so a List<Item> field is rebuilt as a list of
                    // Item.
                    f.set(entity, GSON.fromJson(cursor.getString(i), f.getGenericType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
