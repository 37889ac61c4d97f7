/*
 * A Robolectric end-to-end test that starts the local BackendServer, points RequestFactory at its
 * port with a courier's session cookie, and sets the update answer and apk bytes that server
 * gives. The test clicks MoreActivity's version row, waits for the UpgradeDialog, clicks upgrade,
 * and waits for the progress dialog. It then runs by hand the DownService the app asked to start,
 * because Robolectric only records service starts. The test ends when the activity finishes,
 * checking the 100% label, the single install intent, and that the saved file matches the served
 * bytes. Nothing on the paused main looper advances unless await idles it.
 */
package net.belmelor.kfwknight.global.upgrde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.profile.activity.MoreActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.server.BackendServer;
import stubs.server.PushRoutes;
import stubs.server.State;
import stubs.server.WebRoutes;

/**
 * The upgrade from the "more" screen's version row: the stand-in offers a newer version, the apk
 * is fetched from it through the download queue and service, the progress runs to 100 % and the
 * package goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        // A courier from the server's state, keyed by phone number; its session id becomes the
        // cookie and its user id the stored user_id.
        State.Courier courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        // A frame every 16 ms, as on a phone: the progress dialog's animations run on the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 1500 rounds, each advancing the main looper's clock by 50 ms and sleeping 10 ms
     * of real time for background threads: up to 75 s of looper time and at least 15 s of wall
     * time before failing with "not reached".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    @Test
    public void newVersionIsDownloadedFromTheStandInAndHandedToTheInstaller() throws Exception {
        // (byte)(i * 7) fills the served apk with a pattern that is compared byte for byte at the
        // end.
        for (int i = 0; i < WebRoutes.apk.length; i++) WebRoutes.apk[i] = (byte) (i * 7);
        // 999 is taken to exceed the app's version, so an update is offered; mode 3 is the mode
        // this test follows through to the install.
        PushRoutes.update.put("version", 999);
        PushRoutes.update.put("mode", 3);
        // The download URL points back at the same server, so the apk bytes come from
        // WebRoutes.apk.
        PushRoutes.update.put("url", RequestFactory.getHost() + WebRoutes.APK_PATH);
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager reports that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        FragmentActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rl_version1).performClick();
        await(() -> more.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.tagName) != null);
        UpgradeDialog dialog = (UpgradeDialog) more.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.tagName);
        // The upgrade button is looked up inside the dialog fragment's own view, which exists only
        // once the fragment is added.
        dialog.requireView().findViewById(R.id.btn_upgrade).performClick();

        // The progress dialog starts the download; the system runs the service it asks for.
        await(() -> more.getSupportFragmentManager().findFragmentByTag(UpgradeProgressDialog.progressTag) != null);
        View progress = more.getSupportFragmentManager().findFragmentByTag(UpgradeProgressDialog.progressTag).requireView();
        // Pulls the recorded start intent and checks it targets DownService; the next line runs
        // the service with that same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownService.class, service).create().startCommand(0, 1);

        // The download and install end with the activity finishing, which the test uses as its
        // completion signal.
        await(more::isFinishing);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        Intent install = shadowOf(more).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected name is derived from the full apk URL through AddressAdapter.toFileName,
        // under the external apk folder, so the test pins both the file's place and its content.
        File apk = ExternalFiles.getExternalFile(more, "apk/" + AddressAdapter.toFileName(RequestFactory.getHost() + WebRoutes.APK_PATH) + ".apk");
        assertTrue(install.getData().toString().endsWith(apk.getName()));
        assertArrayEquals(WebRoutes.apk, Files.readAllBytes(apk.toPath()));
        // A second getNextStartedActivity returns null, so the installer was started only once.
        assertEquals(null, shadowOf(more).getNextStartedActivity()); // installed once
    }
}
