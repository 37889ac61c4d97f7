/*
 * Lazily created singleton SQLiteOpenHelper for the kfw_knight.db file, built from the application
 * context. When the file is first created it makes the order table from OrderDao's SQL.
 */
package net.belmelor.kfwknight.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.belmelor.kfwknight.global.KfwApplication;

public class KnightDbHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "kfw_knight.db";
  private static final int DATABASE_VERSION = 1;
  private static KnightDbHelper instance = null;

  private KnightDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * The outer null check keeps later calls free of the lock. The second check inside the lock
   * stops two threads from each building a helper.
   */
  public static KnightDbHelper getInstance() {
    if (instance == null) {
      synchronized (KnightDbHelper.class) {
        if (instance == null) {
          instance = new KnightDbHelper(KfwApplication.getContext());
        }
      }
      return instance;
    } else {
      return instance;
    }
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(OrderDao.CREATE_TABLE_SQL);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
