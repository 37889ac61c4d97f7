/*
 * Robolectric tests that point RequestFactory at a fresh local BackendServer and set, through
 * PushRoutes.update, the version and mode it answers. check builds a new activity and
 * UpgradeManager on each call, then polls until one of three outcomes appears: the dismiss
 * callback, a toast, or the UpgradeDialog fragment. The dismissed counter is an instance field, so
 * it adds up across the calls within one test.
 */
package net.belmelor.kfwknight.global.upgrde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;
import stubs.server.PushRoutes;

/** The update check against the backend stand-in, and what each upgrade mode shows. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeModesTest {

    private BackendServer backend;
    private int dismissed;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Checks for an update from a new screen; true when the upgrade dialog shows. */
    private boolean check(boolean manual) throws InterruptedException {
        // A fresh activity on each call, so a dialog left from an earlier call cannot make this
        // one look shown.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpgradeManager manager = new UpgradeManager();
        manager.setUpgradeCallback(new UpgradeManager.UpgradeCallback() {
            @Override
            public void onUpgradeDismissed() {
                dismissed++;
            }
        });
        // Records the current count so the loop stops only on a new dismissal.
        int before = dismissed;
        manager.checkAppUpdate(activity, manual);
        // Polls for at most 30 s, idling the main looper each round so the results it holds are
        // run.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && dismissed == before && ShadowToast.getLatestToast() == null
                && activity.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.tagName) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.tagName) != null;
    }

    @Test
    public void forcedUpdateShowsTheUpgradeDialog() throws Exception {
        PushRoutes.update.put("version", 999);
        PushRoutes.update.put("mode", 1);

        assertTrue(check(false));
    }

    @Test
    public void dailyUpdateShowsOncePerDayUnlessAskedFor() throws Exception {
        PushRoutes.update.put("version", 999);
        PushRoutes.update.put("mode", 2);

        // Mode 2: the first automatic check shows the dialog; a second automatic check the same
        // day shows nothing and reports one dismissal; a manual check shows the dialog again.
        assertTrue(check(false));
        assertEquals(false, check(false));
        assertEquals(1, dismissed);
        assertTrue(check(true));
    }

    @Test
    public void noNewerVersionIsTheLatestWhenAskedFor() throws Exception {
        // With no version set, a manual check shows no dialog, toasts the latest-version text, and
        // counts as one dismissal.
        assertEquals(false, check(true));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dismissed);
    }
}
