/*
 * Eagerly created singleton that reads every AddressHistory row through the application's db().
 * getAll returns the list queryAll gives, or null when that is null.
 */
package net.belmelor.kfwknight.database;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.ui.address.AddressHistory;

public class AddressHistoryDao {
  private static AddressHistoryDao instance = new AddressHistoryDao();

  private AddressHistoryDao() {
  }

  public static AddressHistoryDao getInstance() {
    return instance;
  }

  public List<AddressHistory> getAll() {
    ArrayList<AddressHistory> arrayList =
        KfwApplication.getInstance().db().queryAll(AddressHistory.class);
    if (arrayList != null) {
      return arrayList;
    }
    return null;
  }
}
