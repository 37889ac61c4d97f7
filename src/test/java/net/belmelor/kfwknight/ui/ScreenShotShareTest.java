/*
 * Tests the screenshot-share flow end to end under Robolectric. A fake media-store provider
 * reports one freshly taken image, and a content-change notification makes the app's listener
 * query it. The test then inspects what the share action recorded. setUp starts a local backend
 * and logs a courier in. It also clears the ScreenShotUtils singleton and the last recorded share
 * so each run starts fresh, and drops any location fix so the QR encodes the account id. The QR
 * bitmap on the main screen is decoded with ZXing to check its text.
 */
package net.belmelor.kfwknight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.time.Duration;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ScreenShotUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * A screenshot taken on the main screen is shared to WeChat as the screenshot page, with the
 * courier's id and a QR code of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotShareTest {

    /**
     * Local HTTP backend, started per test in setUp and stopped in tearDown.
     */
    private BackendServer backend;

    /** The phone's media store: its latest image is the screenshot just taken. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can fill in the image row after Robolectric has built the provider;
         * query reads them on every call, so the values set just before the change notification
         * are the ones returned.
         */
        static String path;
        /**
         * Time taken in milliseconds, set to the current time right before the notification.
         */
        static long taken;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes whatever columns the caller asked for, and the row is filled by
            // position with path, time taken and a 300 by 400 size. MatrixCursor.addRow throws if
            // the projection does not have exactly four columns, so the caller's projection must
            // list them in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, taken, 300, 400});
            return cursor;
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

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed at start; the port actually used is read back through port() wherever a
        // URL is needed.
        backend = BackendServer.start(0);
        State.Courier courier = backend.state.courier("13800000000");
        LaunchFlowTest.logIn(backend, courier);
        // Clears the ScreenShotUtils singleton by reflection so getInstance builds a new one for
        // this run instead of reusing one left over from an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(ScreenShotUtils.class, "instance", null);
        // Reset because the test's wait loop ends only when this becomes non-null, so a share left
        // by an earlier test would end it at once.
        ShareAction.lastShared = null;
        // A new app: no location fix yet (the QR then holds the courier's id).
        ReflectionHelpers.setField(LocationManager2.getInstance(), "lastLocation", null);
        LaunchFlowTest.newApp();
    }

    @After
    public void tearDown() {
        // Stops the listener that getInstance returns, so it doesn't keep reacting to media-store
        // changes after the backend is gone.
        ScreenShotUtils.getInstance(RuntimeEnvironment.getApplication()).stopListening();
        backend.stop();
    }

    @Test
    public void screenshotIsSharedWithTheCourierQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before MainActivity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the fake provider under the media-store authority, so content-resolver queries
        // for images are answered by MediaStoreProvider.query.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        MediaStoreProvider.path = app.getCacheDir() + "/Pictures/Screenshots/Screenshot_20261214.png";
        MediaStoreProvider.taken = System.currentTimeMillis();
        // The provider's row must be set before this notification, since it is what prompts the
        // query.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Advances the main looper in 50 ms steps, at most 100 times (5 s of simulated time), and
        // stops as soon as a share is recorded.
        for (int i = 0; i < 100 && ShareAction.lastShared == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        ShareAction shared = ShareAction.lastShared;
        assertNotNull(shared);
        // The share must target the WEIXIN platform.
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        Bitmap page = ((UMImage) shared.getMedia()).asBitmap();
        // The shared bitmap must match the measured size of screen_root, so it is a render of that
        // page, not the 300 by 400 image the provider reported.
        assertEquals(main.findViewById(R.id.screen_root).getMeasuredWidth(), page.getWidth());
        assertEquals(main.findViewById(R.id.screen_root).getMeasuredHeight(), page.getHeight());
        String id = ((TextView) main.findViewById(R.id.screen_shot_id)).getText().toString();
        // Only the ending is checked, so any prefix shown before the stored user_id passes; the id
        // is also the assertion message.
        assertTrue(id, id.endsWith(String.valueOf(PrefsHelper.getInt("user_id"))));

        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.screen_shot_qr)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride equal to the width, which is the ARGB
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
        // decode throws if no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // {"": two digits of the time, the account id, one digit of the time}
        assertTrue(text, text.matches("\\{\"\":\"\\d\\d" + PrefsHelper.getInt("user_id") + "\\d\"}"));
    }
}
