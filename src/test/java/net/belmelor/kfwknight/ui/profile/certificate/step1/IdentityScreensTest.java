/*
 * Checks the courier identity screens under Robolectric with native graphics, against an
 * in-process BackendServer holding an open session for one courier. setUp writes a small JPEG,
 * points the cameraview.picture property at it, grants the camera permission, and stores the
 * courier's id and mobile in prefs. takePicture plays through the camera page a screen starts and
 * hands its result back. Real-name tests reach the OCR host through the http.proxy properties set
 * to the server's port, and tearDown clears these properties after stopping the server. Outcomes
 * are read from the server's state, AccountRoutes and toasts, polled by await.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.FillInBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.home.face.FaceDetectStartActivity;
import net.belmelor.kfwknight.ui.photo.CameraFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountRoutes;
import stubs.server.BackendServer;
import stubs.server.State;

/**
 * Identity screens over the stand-ins: the camera page, the health certificate upload, the
 * real-name screen's photo and ID rules, and the face check behind its refused licence.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class IdentityScreensTest {

    BackendServer backend;
    State.Courier courier;
    /**
     * The temporary JPEG the camera page returns and several tests reuse as a photo.
     */
    File picture;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        courier = backend.state.courier("13800000000");
        // A session opened directly on the server replaces a login; the cookie carries its id.
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putString("mobile", courier.mobile);
        // What the camera stand-in "sees": a small plain JPEG.
        picture = File.createTempFile("camera", ".jpg");
        // A blank 64x40 RGB image is enough where a screen only needs a non-empty photo file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", picture);
        System.setProperty("cameraview.picture", picture.getAbsolutePath());
        // Granted up front so screens that open the camera do not stop at a permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("cameraview.picture");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The same bounded poll as in the other screen tests: up to 15 s, idling the looper between
     * checks and once more before the final assert.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs the camera page the screen started and hands its result back to the screen. */
    static void takePicture(Activity screen) {
        // The screen must have started the camera for a result, and the intent must name
        // CameraFragment as the fragment NewPageActivity hosts.
        Intent cameraIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CameraFragment.class.getName(), cameraIntent.getStringExtra("fragmentName"));
        Activity camera = Robolectric.buildActivity(NewPageActivity.class, cameraIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the shutter and idling lets the camera page save the picture, then finish with
        // RESULT_OK and the photo's path.
        camera.findViewById(R.id.btn_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertTrue(new File(result.getStringExtra(CameraFragment.RESULT_PHOTO_DATA)).length() > 0);
        // The captured intent and result are delivered back to the screen, as onActivityResult
        // would receive them after the camera returns.
        shadowOf(screen).receiveResult(cameraIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The real-name screen; the OCR service's host is reached through the proxy setting. */
    CertificateStep1Fragment realNameScreen() {
        // The page hosts CertificateStep1Fragment by class name; idling lets the fragment commit
        // before it is read as the manager's first fragment.
        Activity page = Robolectric.buildActivity(NewPageActivity.class, new Intent()
                .putExtra("fragmentName", CertificateStep1Fragment.class.getName())
                .putExtra("intent_back", "实名认证")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return (CertificateStep1Fragment) ((androidx.fragment.app.FragmentActivity) page)
                .getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void healthCertificatePhotoIsUploadedAndCommitted() throws Exception {
        Activity health = Robolectric.buildActivity(HealthAndDriveAtteActivity.class,
                new Intent().putExtra("type", "health")).setup().get();
        // Submit stays disabled until a photo has been taken.
        assertTrue(!health.findViewById(R.id.btn_submit).isEnabled());
        // The photo button of the certificate photo view.
        org.robolectric.util.ReflectionHelpers.<android.view.View>getField(health, "photoClickView").performClick();
        takePicture(health);
        assertTrue(health.findViewById(R.id.btn_submit).isEnabled());

        health.findViewById(R.id.btn_submit).performClick();
        // Once committed, the server records the uploaded picture's URL for the courier, and it
        // must point at the image host the server hands out.
        await(() -> AccountRoutes.certificate(courier.userId, 1) != null);
        assertTrue(AccountRoutes.certificate(courier.userId, 1).startsWith("http://img.example/"));
        // After the commit the screen finishes and opens CertificateOverActivity.
        await(health::isFinishing);
        assertEquals(CertificateOverActivity.class.getName(),
                shadowOf(health).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void realNameNeedsBothPhotosAndAnUnreadableCardFailsRecognition() throws Exception {
        CertificateStep1Fragment fragment = realNameScreen();
        Activity page = fragment.requireActivity();
        // With no photos at all, the toast must name the hand-held photo, so that check runs
        // first.
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("未拍摄手持身份证正面照或不符合要求", ShadowToast.getTextOfLatestToast());

        // The ID card front goes to the OCR service.
        fragment.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("result_photo_data", picture.getAbsolutePath()));
        // A blank image has nothing to recognize, and the screen writes its failure text into the
        // name field.
        await(() -> "识别失败".equals(((android.widget.TextView) page.findViewById(R.id.et_name)).getText().toString()));
        fragment.onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("result_photo_data", picture.getAbsolutePath()));
        // With both results delivered, submit still refuses, but now with a different toast,
        // because the recognized card photo is the one rejected.
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("未拍摄身份证人像面照片或不符合要求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardPhotoCarryingAQrCodeFillsNameAndNumberAndTheFillInIsSent() throws Exception {
        // The card's text as a QR code in the photo: it survives the app's turning and re-encoding.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "name=李四;num=11010519491231002X", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240,
                Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        // Each dark QR module becomes a black pixel and every other pixel white; x and y map one
        // to one because the matrix was encoded at 240x240.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) image.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
        }
        File card = File.createTempFile("card", ".jpg");
        // Saved as JPEG, so the code has to survive lossy compression before the app reads it.
        javax.imageio.ImageIO.write(image, "jpg", card);

        CertificateStep1Fragment fragment = realNameScreen();
        Activity page = fragment.requireActivity();
        fragment.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("result_photo_data", card.getAbsolutePath()));
        await(() -> "李四".equals(((android.widget.TextView) page.findViewById(R.id.et_name)).getText().toString()));
        assertEquals("11010519491231002X", ((android.widget.TextView) page.findViewById(R.id.et_id_card)).getText().toString());

        fragment.onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("result_photo_data", picture.getAbsolutePath()));
        // the city, as the area picker hands it to the presenter
        Object presenter = org.robolectric.util.ReflectionHelpers.getField(fragment, "presenter");
        org.robolectric.util.ReflectionHelpers.setField(presenter, "city", "北京市");
        ((android.widget.TextView) page.findViewById(R.id.et_id_contact)).setText("王五");
        ((android.widget.TextView) page.findViewById(R.id.et_contact_phone)).setText("13600000006");
        // Submit opens a confirmation dialog first; only its confirm button sends the request.
        page.findViewById(R.id.tv_submit).performClick();
        // the confirmation shows name and number; its confirm sends the fill-in
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        // The courier's status turning 1 on the server shows the fill-in was accepted, and the
        // stored number must be the one read from the QR code.
        await(() -> courier.status == 1);
        assertEquals("11010519491231002X", courier.idCard);
    }

    /**
     * Records which callback fired: ok on success, notOk when the server answers with a non-OK
     * code. Both stay null until the response arrives, which is what the awaits poll.
     */
    static class FillIn extends BaseResponseCallback<FillInBean> {
        FillInBean ok, notOk;

        FillIn(Activity a) {
            super(a);
        }

        @Override
        protected void onSuccess(FillInBean model, String response) {
            ok = model;
        }

        @Override
        protected void onSuccessButNotOk(FillInBean model) {
            notOk = model;
        }
    }

    @Test
    public void fillInRefusesAWrongCheckDigitAndMissingPhotos() throws Exception {
        // A bare Activity is enough to host the callback.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("name", "李四");
        // Differs from the accepted number only in its last character, the check digit.
        params.put("id_card", "110105194912310021");
        params.put("contact_mobile", "13600000006");
        params.put("contact_name", "王五");
        params.put("id_card_hand_pic", picture);
        params.put("id_card_front_pic", picture);
        FillIn wrongDigit = new FillIn(a);
        CourierApi.fillInCourier(params, wrongDigit);
        await(() -> wrongDigit.notOk != null);
        // The server's respcd is compared as a string: 2302 for the wrong check digit here, 2303
        // below for the missing front photo.
        assertEquals("2302", wrongDigit.notOk.getRespcd());

        // Correcting the number while dropping the front photo leaves the missing photo as the
        // only fault.
        params.put("id_card", "11010519491231002X");
        params.remove("id_card_front_pic");
        FillIn noPhoto = new FillIn(a);
        CourierApi.fillInCourier(params, noPhoto);
        await(() -> noPhoto.notOk != null);
        assertEquals("2303", noPhoto.notOk.getRespcd());

        params.put("id_card_front_pic", picture);
        FillIn ok = new FillIn(a);
        CourierApi.fillInCourier(params, ok);
        await(() -> ok.ok != null);
        // With every field present the server answers with courier status 1 and stores the
        // submitted name on the courier.
        assertEquals(1, ok.ok.getData().getCourier_status());
        assertEquals("李四", courier.name);
    }

    @Test
    public void faceCheckStopsAtTheRefusedLicence() throws Exception {
        Activity face = Robolectric.buildActivity(FaceDetectStartActivity.class).setup().get();
        // Idling after setup lets the page finish its start-up work before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        face.findViewById(R.id.but_start_gather).performClick();
        // Any toast ends the wait; its text must then be the face SDK's not-initialized error, so
        // the check stops there.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1002:face sdk not initialized", ShadowToast.getTextOfLatestToast());
    }
}
