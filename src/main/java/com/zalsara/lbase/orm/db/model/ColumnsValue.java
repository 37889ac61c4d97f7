/*
 * Pairs column names with an optional parallel array of values, where values[i] belongs to
 * columns[i].
 */
package com.zalsara.lbase.orm.db.model;

/**
 * The columns an update writes, with their new values; without values the entity's own are used.
 */
public class ColumnsValue {

    public final String[] columns;
    private final Object[] values;

    public ColumnsValue(String[] columns) {
        this(columns, null);
    }

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public boolean hasValues() {
        return values != null;
    }

    /**
     * Call only when hasValues() is true: the one-argument constructor leaves values null, and
     * this then throws.
     */
    public Object getValue(int index) {
        return values[index];
    }
}
