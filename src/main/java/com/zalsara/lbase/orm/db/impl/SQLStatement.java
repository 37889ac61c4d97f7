/*
 * Holds one SQL string and its optional positional arguments, and runs them on whatever database
 * it is handed; a null argument array runs the text as it stands.
 */
package com.zalsara.lbase.orm.db.impl;

import android.database.sqlite.SQLiteDatabase;

/**
 * One SQL statement with its values bound as parameters.
 */
public class SQLStatement {

    public String sql;
    public Object[] bindArgs;

    public SQLStatement(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public void execute(SQLiteDatabase db) {
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, bindArgs);
        }
    }
}
