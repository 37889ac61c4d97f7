/*
 * Saves two AddressHistory rows to a named database file, closes it, opens the same file again and
 * reads, looks up, deletes and counts there. The expected count of 2 assumes the file starts empty
 * in each run.
 */
package com.zalsara.lbase.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalsara.lbase.orm.db.DataBase;

import net.belmelor.kfwknight.ui.address.AddressHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The address history table: saved addresses come back from the file with their own keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressHistoryStoreTest {

    /**
     * Fills the fields the test checks plus a fixed city; only title and coordinates differ
     * between rows.
     */
    private static AddressHistory address(String title, double lat, double lng) {
        AddressHistory a = new AddressHistory();
        a.setTitle(title);
        a.setCity("Hangzhou");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Test
    public void savedAddressesAreReadBackAfterReopening() {
        DataBase db = LiteOrm.newInstance(RuntimeEnvironment.getApplication(), "history_test.db");
        AddressHistory first = address("West Lake", 30.2431, 120.1506);
        // The apostrophe in this title has to survive storage unchanged, as the assert below
        // checks.
        AddressHistory second = address("Station O'Neil", 30.2911, 120.2130);
        db.save(first);
        db.save(second);
        // save() has to fill addressId with a distinct value per row, since queryById relies on it
        // below.
        assertNotEquals(first.addressId, second.addressId);
        db.close();

        // A new instance on the same file name, so what it reads came from the file and not from
        // the first instance.
        DataBase reopened = LiteOrm.newInstance(RuntimeEnvironment.getApplication(), "history_test.db");
        List<AddressHistory> all = reopened.queryAll(AddressHistory.class);
        assertEquals(2, all.size());
        AddressHistory back = reopened.queryById(second.addressId, AddressHistory.class);
        assertEquals("Station O'Neil", back.getTitle());
        assertEquals(30.2911, back.getLatitude(), 0.0);

        reopened.delete(back);
        // After the delete the id finds nothing and one row is left.
        assertNull(reopened.queryById(second.addressId, AddressHistory.class));
        assertEquals(1, reopened.queryCount(AddressHistory.class));
        reopened.close();
    }
}
