/*
 * Drives PhotoChooser under Robolectric. Each test builds a chooser on a FragmentActivity, reads
 * the intent it started for a result, supplies what the camera or gallery would return, then feeds
 * the result back through onActivityResult. It then checks what the Probe listener received. setUp
 * registers a FileProvider under the app's fileprovider authority, because the camera intent
 * carries a content address for its output file. The camera tests idle the main looper before
 * asserting, so that any work posted there has run.
 */
package net.belmelor.kfwknight.utils.permission2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a photo hands the chosen file back to the caller that built the chooser, the way the
 * order and profile screens build it (setListener(...).build(), or build(listener).takePhoto()).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoChooserTest {

    /**
     * Bytes of a small JPEG, rebuilt in setUp; each test compares the file handed back against
     * them byte for byte.
     */
    private static byte[] PHOTO;

    /**
     * Keeps the last callback's values. A type of -1 and null fields mean neither onPhotoChosen
     * nor onError was called.
     */
    static class Probe implements PhotoChooserListener {
        ChosenPhoto photo;
        int type = -1;
        String error;

        @Override
        public void onPhotoChosen(ChosenPhoto photo, int type) {
            this.photo = photo;
            this.type = type;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    private Activity activity;
    private final Probe probe = new Probe();

    @Before
    public void setUp() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Real JPEG data from an 8x8 bitmap, so the delivered file can be compared with what the
        // camera or gallery supplied.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PHOTO = jpeg.toByteArray();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The provider must be registered under the authority the chooser uses to build the camera
        // output address. FileProvider refuses to attach unless grantUriPermissions is true.
        ProviderInfo info = new ProviderInfo();
        info.authority = "net.belmelor.kfwknight.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    @Test
    public void cameraShotIsHandedBackToTheListener() throws Exception {
        // setListener(...).build() starts the camera intent at once, since the next lines read it
        // without any further call.
        PhotoChooser chooser = new PhotoChooser.PhotoChooserBuilder(activity)
                .setTakeType(TakeType.CAMERA).setFolderName("kk_orders").setListener(probe).build();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the shot into the file behind the output address (the picker's
        // cache folder).
        Files.write(new File(new File(activity.getExternalCacheDir(), "pictures"), output.getLastPathSegment()).toPath(), PHOTO);
        // The data intent is null, as from a camera given EXTRA_OUTPUT, so the chooser has to find
        // the shot through the output file it chose itself.
        chooser.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(probe.photo);
        // A camera shot through setListener(...).build() arrives tagged with type 3, and its
        // original path holds the exact bytes the camera wrote.
        assertEquals(3, probe.type);
        assertTrue(java.util.Arrays.equals(PHOTO, Files.readAllBytes(new File(probe.photo.getOriginalPath()).toPath())));
    }

    @Test
    public void galleryPickIsCopiedAndTaggedWithItsType() throws Exception {
        // takePhotoOfType(1) starts the gallery intent, and the 1 comes back as the type in
        // onPhotoChosen.
        PhotoChooser chooser = new PhotoChooser.PhotoChooserBuilder(activity)
                .setTakeType(TakeType.GALLERY).build(probe).takePhotoOfType(1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/7");
        // The shadow content resolver serves the JPEG bytes for the picked address. The chooser
        // copies them to a file of its own, which the last assertion reads.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        chooser.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(1, probe.type);
        assertTrue(java.util.Arrays.equals(PHOTO, Files.readAllBytes(new File(probe.photo.getOriginalPath()).toPath())));
    }

    @Test
    public void cancelledShotHandsNothingBackAndALateResultIsIgnored() {
        PhotoChooser chooser = new PhotoChooser.PhotoChooserBuilder(activity)
                .setTakeType(TakeType.CAMERA).setListener(probe).build();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();

        // A cancel delivers neither a photo nor an error. The OK that follows for the same request
        // code is also ignored, so the probe keeps its initial values.
        chooser.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        chooser.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(probe.photo);
        assertNull(probe.error);
        assertEquals(-1, probe.type);
    }
}
