/*
 * Keeps per-order local state in the order_tasks table, keyed by the order_id text: delivery and
 * call status, plus fetch and finish photo paths and URLs. Reads go through queryInt or
 * queryString, and writes through insert, update or delete. Each opens a database from the shared
 * KnightDbHelper and closes it afterwards. insert adds a row, and the update methods then change
 * it one field at a time. The final group of reads return null or reuse call_status without a
 * table of their own.
 */
package net.belmelor.kfwknight.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import net.belmelor.kfwknight.bean.Order;

public class OrderDao {
  private static final String TABLE_NAME = "order_tasks";
  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_ORDER_ID = "order_id";
  private static final String COLUMN_SHIP_ID = "ship_id";
  private static final String COLUMN_DELIVERY_STATUS = "delivery_status";
  /**
   * 是否联系过提货方（已联系/未联系）
   */
  private static final String COLUMN_CALL_STATUS = "call_status";
  /**
   * 提货时提交的照片
   */
  private static final String COLUMN_FETCH_PIC = "fetch_pic";
  private static final String COLUMN_FETCH_PIC_URL = "fetch_pic_url";
  /**
   * 结派时提交的照片
   */
  private static final String COLUMN_FINISH_PIC = "finish_pic";
  private static final String COLUMN_FINISH_PIC_URL = "finish_pic_url";
  /**
   * Columns: an auto-increment _id, order_id as TEXT, ship_id, delivery_status and call_status as
   * INTEGER, and four TEXT photo columns. order_id is not UNIQUE, so inserting the same order
   * twice gives two rows.
   */
  public static final String CREATE_TABLE_SQL =
      "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + COLUMN_ORDER_ID + " TEXT, " + COLUMN_SHIP_ID + " INTEGER, " + COLUMN_DELIVERY_STATUS
          + " INTEGER, " + COLUMN_CALL_STATUS + " INTEGER, " + COLUMN_FETCH_PIC + " TEXT, "
          + COLUMN_FETCH_PIC_URL + " TEXT, " + COLUMN_FINISH_PIC + " TEXT, " + COLUMN_FINISH_PIC_URL
          + " TEXT);";
  private final KnightDbHelper dbHelper;

  public OrderDao() {
    this.dbHelper = KnightDbHelper.getInstance();
  }

  /**
   * Returns the column's int from the first row whose order_id matches, or 0 when none does, so a
   * missing order and a stored 0 look alike. The while loop returns on its first pass. finally
   * closes the cursor and database on every path.
   */
  private int queryInt(String orderId, String columnName) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query(TABLE_NAME, new String[] { columnName }, COLUMN_ORDER_ID + "=?",
          new String[] { orderId }, null, null, null);
      while (cursor.moveToNext()) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
      }
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      db.close();
    }
  }

  /**
   * Like queryInt but for text: a missing row and a SQL NULL both come back as null.
   */
  private String queryString(String orderId, String columnName) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query(TABLE_NAME, new String[] { columnName }, COLUMN_ORDER_ID + "=?",
          new String[] { orderId }, null, null, null);
      while (cursor.moveToNext()) {
        return cursor.getString(cursor.getColumnIndex(columnName));
      }
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      db.close();
    }
  }

  /**
   * Skips null and empty values, so a blank argument leaves the stored column as it was instead of
   * clearing it.
   */
  private void putIfNotEmpty(ContentValues values, String key, String value) {
    if (!TextUtils.isEmpty(value)) {
      values.put(key, value);
    }
  }

  /**
   * Returns 0 without opening the database when values is empty, as when both photo arguments are
   * blank. Otherwise returns how many rows db.update changed, which is 0 when no row has this
   * order_id.
   */
  private int update(String orderID, ContentValues values) {
    if (values.size() == 0) {
      return 0;
    }
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int ret = db.update(TABLE_NAME, values, COLUMN_ORDER_ID + "=?", new String[] { orderID });
    db.close();
    return ret;
  }

  /**
   * 是否联系过提货方（已联系/未联系）
   */
  public int getCallStatus(String orderId) {
    return queryInt(orderId, COLUMN_CALL_STATUS);
  }

  public int getDeliveryStatus(String orderId) {
    return queryInt(orderId, COLUMN_DELIVERY_STATUS);
  }

  /**
   * 提货时提交的照片
   */
  public String getFetchPic(String orderId) {
    return queryString(orderId, COLUMN_FETCH_PIC);
  }

  public String getFetchPicUrl(String orderId) {
    return queryString(orderId, COLUMN_FETCH_PIC_URL);
  }

  /**
   * Removes every row with this order_id and returns how many were removed.
   */
  public int delete(String orderId) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int ret = db.delete(TABLE_NAME, COLUMN_ORDER_ID + "=?", new String[] { orderId });
    db.close();
    return ret;
  }

  /**
   * 结派时提交的照片
   */
  public String getFinishPic(String orderId) {
    return queryString(orderId, COLUMN_FINISH_PIC);
  }

  public String getFinishPicUrl(String orderId) {
    return queryString(orderId, COLUMN_FINISH_PIC_URL);
  }

  /**
   * 是否在数据库中存在
   */
  public boolean hasOrder(String orderId) {
    // Reads order_id back for the order: a found row gives the non-empty id and so true, and no
    // row gives null and false.
    return !TextUtils.isEmpty(queryString(orderId, COLUMN_ORDER_ID));
  }

  /**
   * call_status and the photo columns start as NULL; call_status then reads as 0 through queryInt.
   */
  public void insert(String orderId, int shipId, int deliveryStatus) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_ORDER_ID, orderId);
    values.put(COLUMN_SHIP_ID, shipId);
    values.put(COLUMN_DELIVERY_STATUS, deliveryStatus);
    insert(values);
  }

  public int updateCallStatus(String orderId, int callStatus) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_CALL_STATUS, callStatus);
    return update(orderId, values);
  }

  public int updateDeliveryStatus(String orderId, int deliveryStatus) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_DELIVERY_STATUS, deliveryStatus);
    return update(orderId, values);
  }

  /**
   * Example: fetchPic "a.jpg" with an empty fetchPicUrl updates only fetch_pic. If both are empty,
   * nothing is written and the result is 0.
   */
  public int updateFetchPics(String orderId, String fetchPic, String fetchPicUrl) {
    ContentValues values = new ContentValues();
    putIfNotEmpty(values, COLUMN_FETCH_PIC, fetchPic);
    putIfNotEmpty(values, COLUMN_FETCH_PIC_URL, fetchPicUrl);
    return update(orderId, values);
  }

  public int updateFinishPics(String orderId, String finishPic, String finishPicUrl) {
    ContentValues values = new ContentValues();
    putIfNotEmpty(values, COLUMN_FINISH_PIC, finishPic);
    putIfNotEmpty(values, COLUMN_FINISH_PIC_URL, finishPicUrl);
    return update(orderId, values);
  }

  /**
   * A null order is ignored; otherwise its id, ship id and delivery status go to the three-column
   * insert.
   */
  public void insert(Order order) {
    if (order != null) {
      insert(order.getOrder_id(), order.getShip_id(), order.getDelivery_status());
    }
  }

  /**
   * order_id is passed as the null-column hack, so the insert is still valid when values is empty.
   */
  private void insert(ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.insert(TABLE_NAME, COLUMN_ORDER_ID, values);
    db.close();
  }

  // ---- members the task steps read

  /**
   * The order's cached step state (OrderActions.STATE_ONE/STATE_TWO): the stage whose contact was
   * called, as updateCallStatus records it.
   */
  public int getState(String orderId) {
    // Returns 0 when the order has no row or no call status stored yet.
    return getCallStatus(orderId);
  }

  /**
   * The table keeps no temp photo, signature, fetch code or push message id: nothing in the app
   * records them, so each reads as absent.
   */
  public String getTempPhotoPath(String orderId) {
    return null;
  }

  public String getSignaturePath(String orderId) {
    return null;
  }

  public String getFetchCode(String orderId) {
    return null;
  }

  public String getMessageId(String orderId) {
    return null;
  }

  // ---- members the order's address rows read

  /**
   * The table keeps no service info: nothing in the app records it, so it reads as absent.
   */
  public String findServiceInfo(String orderId) {
    return null;
  }
}
