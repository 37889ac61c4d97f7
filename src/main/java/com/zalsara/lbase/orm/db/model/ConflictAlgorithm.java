/*
 * Maps each conflict choice to the SQLiteDatabase CONFLICT_ constant of the same meaning.
 */
package com.zalsara.lbase.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * What an insert or update does when it meets an existing key.
 */
public enum ConflictAlgorithm {
    None(SQLiteDatabase.CONFLICT_NONE),
    Rollback(SQLiteDatabase.CONFLICT_ROLLBACK),
    Abort(SQLiteDatabase.CONFLICT_ABORT),
    Fail(SQLiteDatabase.CONFLICT_FAIL),
    Ignore(SQLiteDatabase.CONFLICT_IGNORE),
    Replace(SQLiteDatabase.CONFLICT_REPLACE);

    private final int code;

    ConflictAlgorithm(int code) {
        this.code = code;
    }

    /**
     * Returns that constant, the int form taken by the platform's insertWithOnConflict and
     * updateWithOnConflict.
     */
    public int getCode() {
        return code;
    }
}
