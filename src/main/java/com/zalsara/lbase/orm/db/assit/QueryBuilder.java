/*
 * Collects a where clause, its argument values and an order for one entity class. Each setter
 * replaces what it set before and returns this for chaining, and the database reads the query back
 * through the getters.
 */
package com.zalsara.lbase.orm.db.assit;

/**
 * A query on one entity class: a where clause with its values as parameters, and an order.
 */
public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private String where;
    private Object[] whereArgs;
    private String orderBy;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    /** e.g. where("city = ?", "Hangzhou") */
    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    /**
     * Raw SQL order text, e.g. "name DESC".
     */
    public QueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where;
    }

    /**
     * Each argument becomes a String for binding, e.g. where("age > ?", 18) gives {"18"}; a null
     * argument becomes the text "null".
     */
    public String[] getWhereArgs() {
        if (whereArgs == null) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return args;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
