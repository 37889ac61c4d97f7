/*
 * Operations contract for an object-mapped SQLite store: saving, inserting, updating, querying and
 * deleting single objects or collections, plus raw database handles and statement execution.
 * Overloads add a ConflictAlgorithm, or ColumnsValue with it, to the plain forms. Single-object
 * save and insert return long, while their collection forms return int.
 */
package com.zalsara.lbase.orm.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.orm.db.impl.SQLStatement;
import com.zalsara.lbase.orm.db.model.ColumnsValue;
import com.zalsara.lbase.orm.db.model.ConflictAlgorithm;
import com.zalsara.lbase.orm.db.model.Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 封装 SQLite
 */
public interface DataBase {

    public <E, T> boolean mapping(Collection<E> col, Collection<T> data);

    public long save(Object data);

    public int save(Collection<?> data);

    public long insert(Object data);

    public int insert(Collection<?> data);

    public long insert(Object data, ConflictAlgorithm conflictAlgorithm);

    public int insert(Collection<?> data, ConflictAlgorithm conflictAlgorithm);

    public int update(Object data);

    public int update(Object data, ConflictAlgorithm conflictAlgorithm);

    public int update(Object data, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm);

    public int update(Collection<?> data);

    public int update(Collection<?> data, ConflictAlgorithm conflictAlgorithm);

    public int update(Collection<?> data, ColumnsValue columnsValue, ConflictAlgorithm conflictAlgorithm);

    /**
     * Lookup by id comes in long and String forms, and type is the class of the returned object.
     */
    public <T> T queryById(long id, Class<T> type);

    public <T> T queryById(String id, Class<T> type);

    public long queryCount(Class<?> clazz);

    /**
     * Counts through a QueryBuilder instead of over a whole class.
     */
    public long queryCount(QueryBuilder qb);

    public <T> ArrayList<T> queryAll(Class<T> type);

    public <T> ArrayList<T> query(QueryBuilder qb);

    public ArrayList<Relation> queryRelation(Class source, Class target, List<String> sEs, List<String> tEs);

    public int delete(Class<?> clazz, long start, long length, String where);

    public int delete(Class<?> clazz, String where);

    public int delete(Object obj);

    public int delete(Collection<?> data);

    public int deleteAll(Class<?> clazz);

    public SQLiteDatabase getReadableDatabase();

    public SQLiteDatabase getWritableDatabase();

    /**
     * Runs the SQLStatement against the handle passed in, so the caller chooses a readable or
     * writable handle.
     */
    public void execute(SQLiteDatabase db, SQLStatement sqlStatement);

    /**
     * LiteOrm.close routes here, but only for non-null instances.
     */
    public void close();

    public TableManager getTableManager();
}
