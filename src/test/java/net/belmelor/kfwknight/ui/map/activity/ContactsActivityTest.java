/*
 * Tests the contact picker against a fake address book registered as the contacts provider. The
 * provider returns three fixed rows whatever is asked. The screen must keep only the mobile
 * number, with spaces removed, and return it as the "phone" result when tapped.
 */
package net.belmelor.kfwknight.ui.map.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import net.belmelor.kfwknight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a contact's phone: only mobile numbers are listed, spaces dropped, and the tapped one is returned. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {
    /** The device's address book in this test. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // A landline, a spaced mobile number and an empty number: the picker must list only
            // the second, so the count is 1.
            c.addRow(new Object[]{"Office", "010 6512 3456", 0, 1});
            c.addRow(new Object[]{"Li Lei", "138 0013 8000", 0, 2});
            c.addRow(new Object[]{"No number", "", 0, 3});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void onlyMobileNumbersAreListedAndThePickedOneReturned() {
        // Registering under the contacts authority routes the screen's contact queries to this
        // provider.
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvcontacts);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping position 0 must finish with RESULT_OK and the number with its spaces dropped.
        list.performItemClick(list, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800138000", shadowOf(screen).getResultIntent().getStringExtra("phone"));
    }
}
