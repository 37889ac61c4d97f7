/*
 * Carries the context, file name and schema version used to open the database.
 */
package com.zalsara.lbase.orm.db;

import android.content.Context;

/**
 * Where the database lives: the app context and the file name.
 */
public class DataBaseConfig {

    public static final int DEFAULT_DB_VERSION = 1;

    public Context context;
    public String dbName;
    public int dbVersion = DEFAULT_DB_VERSION;

    public DataBaseConfig(Context context, String dbName) {
        // The application context is kept when there is one, so the config does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
    }
}
