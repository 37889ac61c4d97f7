/*
 * Implements DataBase on one SQLite file. Every operation first gets the writable database through
 * db(type), which also creates the entity's table on first use, then builds its statement from
 * TableManager's name, key and column mapping. Collection variants run their single-object forms
 * inside one transaction, so a throw rolls all of them back. The relation methods always throw.
 */
package com.zalsara.lbase.orm.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.TableManager;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;
import com.zalsara.lbase.orm.db.model.Relation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DataBase on an SQLite file: entities are stored by TableManager's mapping, every value goes in
 * as a parameter.
 */
public final class DataBaseSQLiteImpl extends SQLiteOpenHelper implements DataBase {

    private final TableManager tableManager = new TableManager();

    /**
     * The constructor is private; instances come from newInstance.
     */
    private DataBaseSQLiteImpl(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
    }

    public static DataBaseSQLiteImpl newInstance(DataBaseConfig config) {
        return new DataBaseSQLiteImpl(config);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created on first use of each entity class
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one version so far
    }

    private SQLiteDatabase db(Class<?> type) {
        // Opens or creates the file, then makes sure the table exists before the caller touches
        // it.
        SQLiteDatabase db = getWritableDatabase();
        tableManager.checkOrCreateTable(db, type);
        return db;
    }

    private static String keyValue(Object entity) {
        try {
            // Returns the key's value as text for binding to key=?; a null key gives "null".
            return String.valueOf(TableManager.primaryKey(entity.getClass()).get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <E, T> boolean mapping(Collection<E> col, Collection<T> data) {
        throw new UnsupportedOperationException("entity relations are not kept by this database");
    }

    @Override
    public ArrayList<Relation> queryRelation(Class source, Class target, List<String> sEs, List<String> tEs) {
        throw new UnsupportedOperationException("entity relations are not kept by this database");
    }

    @Override
    public long save(Object data) {
        // save differs from insert only by passing ConflictAlgorithm.Replace, so a row with the
        // same key is overwritten.
        return insert(data, ConflictAlgorithm.Replace);
    }

    @Override
    public int save(Collection<?> data) {
        return insert(data, ConflictAlgorithm.Replace);
    }

    @Override
    public long insert(Object data) {
        return insert(data, ConflictAlgorithm.None);
    }

    @Override
    public int insert(Collection<?> data) {
        return insert(data, ConflictAlgorithm.None);
    }

    @Override
    public long insert(Object data, ConflictAlgorithm conflictAlgorithm) {
        SQLiteDatabase db = db(data.getClass());
        long rowId = db.insertWithOnConflict(TableManager.tableName(data.getClass()), null,
                TableManager.toValues(data), conflictAlgorithm.getCode());
        Field key = TableManager.primaryKey(data.getClass());
        // After a successful insert, the new row id is written back into an auto-increment key,
        // cast to int for int fields. For example, rowId 42 sets id to 42, so a later update or
        // delete finds the row.
        if (rowId != -1 && TableManager.isAutoIncrement(key)) {
            try {
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(data, (int) rowId);
                } else {
                    key.set(data, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowId;
    }

    @Override
    public int insert(Collection<?> data, ConflictAlgorithm conflictAlgorithm) {
        // Null or empty input returns 0 without opening the database.
        if (data == null || data.isEmpty()) {
            return 0;
        }
        // The single-object calls reach this same connection through getWritableDatabase, so they
        // join this transaction.
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object o : data) {
                // Counts only inserts that returned a row id. An exception ends the loop, and
                // endTransaction then rolls back every row.
                if (insert(o, conflictAlgorithm) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Object data) {
        return update(data, null, ConflictAlgorithm.None);
    }

    @Override
    public int update(Object data, ConflictAlgorithm conflictAlgorithm) {
        return update(data, null, conflictAlgorithm);
    }

    @Override
    public int update(Object data, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm) {
        Class<?> type = data.getClass();
        ContentValues all = TableManager.toValues(data);
        ContentValues cv = all;
        // When columns are named, only those are written: the given values by index if
        // columnsValue has values, otherwise the entity's own values read back as text. For
        // example, columns {"name"} without values sets only name.
        if (columnsValue != null && columnsValue.columns != null) {
            cv = new ContentValues();
            for (int i = 0; i < columnsValue.columns.length; i++) {
                String column = columnsValue.columns[i];
                if (columnsValue.hasValues()) {
                    TableManager.put(cv, column, columnsValue.getValue(i));
                } else {
                    cv.put(column, all.getAsString(column));
                }
            }
        }
        String key = TableManager.primaryKey(type).getName();
        // Matches the row by primary key and returns the number of rows changed, which is 0 when
        // no row has that key. A null conflictAlgorithm falls back to CONFLICT_NONE.
        return db(type).updateWithOnConflict(TableManager.tableName(type), cv, key + "=?",
                new String[]{keyValue(data)},
                conflictAlgorithm == null ? SQLiteDatabase.CONFLICT_NONE : conflictAlgorithm.getCode());
    }

    @Override
    public int update(Collection<?> data) {
        return update(data, null, ConflictAlgorithm.None);
    }

    @Override
    public int update(Collection<?> data, ConflictAlgorithm conflictAlgorithm) {
        return update(data, null, conflictAlgorithm);
    }

    @Override
    public int update(Collection<?> data, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object o : data) {
                // Sums the rows changed, so an entity without a row adds 0.
                count += update(o, columnsValue, conflictAlgorithm);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public <T> T queryById(long id, Class<T> type) {
        return queryById(String.valueOf(id), type);
    }

    @Override
    public <T> T queryById(String id, Class<T> type) {
        // Looks the row up by key text and returns the first match, or null when there is none.
        ArrayList<T> list = query(type, TableManager.primaryKey(type).getName() + "=?",
                new String[]{id}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long queryCount(Class<?> clazz) {
        return DatabaseUtils.queryNumEntries(db(clazz), TableManager.tableName(clazz));
    }

    @Override
    public long queryCount(QueryBuilder qb) {
        Class<?> type = qb.getQueryClass();
        // Counts the rows matching the builder's where clause and arguments; a null where counts
        // every row.
        return DatabaseUtils.queryNumEntries(db(type), TableManager.tableName(type), qb.getWhere(),
                qb.getWhereArgs());
    }

    @Override
    public <T> ArrayList<T> queryAll(Class<T> type) {
        return query(type, null, null, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> query(QueryBuilder qb) {
        return query((Class<T>) qb.getQueryClass(), qb.getWhere(), qb.getWhereArgs(), qb.getOrderBy());
    }

    private <T> ArrayList<T> query(Class<T> type, String where, String[] args, String orderBy) {
        ArrayList<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even if mapping a row throws. A null where or order
        // returns every row in SQLite's own order.
        try (Cursor cursor = db(type).query(TableManager.tableName(type), null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                list.add(TableManager.fromCursor(cursor, type));
            }
        }
        return list;
    }

    /**
     * Deletes length rows, skipping the first start, in key order among those matching where.
     */
    @Override
    public int delete(Class<?> clazz, long start, long length, String where) {
        String table = TableManager.tableName(clazz);
        String key = TableManager.primaryKey(clazz).getName();
        // Example: start 10 and length 5 delete the 11th to 15th matching rows by ascending key.
        // where goes in as raw SQL with no arguments of its own. length binds to LIMIT and start
        // to OFFSET, in that order.
        String inner = "SELECT " + key + " FROM " + table
                + (where == null || where.isEmpty() ? "" : " WHERE " + where)
                + " ORDER BY " + key + " LIMIT ? OFFSET ?";
        return db(clazz).delete(table, key + " IN (" + inner + ")",
                new String[]{String.valueOf(length), String.valueOf(start)});
    }

    @Override
    public int delete(Class<?> clazz, String where) {
        // where is raw SQL without arguments; a null where deletes every row.
        return db(clazz).delete(TableManager.tableName(clazz), where, null);
    }

    @Override
    public int delete(Object obj) {
        Class<?> type = obj.getClass();
        // Deletes the one row whose key equals the entity's key value.
        return db(type).delete(TableManager.tableName(type), TableManager.primaryKey(type).getName() + "=?",
                new String[]{keyValue(obj)});
    }

    @Override
    public int delete(Collection<?> data) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object o : data) {
                // Sums the rows deleted; an entity with no row adds 0.
                count += delete(o);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int deleteAll(Class<?> clazz) {
        // The null where clause deletes every row of the entity's table.
        return db(clazz).delete(TableManager.tableName(clazz), null, null);
    }

    @Override
    public void execute(SQLiteDatabase db, SQLStatement sqlStatement) {
        // Runs the statement on the database passed in; no table is checked or created here.
        sqlStatement.execute(db);
    }

    @Override
    public TableManager getTableManager() {
        // Returns the instance whose created-table cache every operation here uses.
        return tableManager;
    }
}
