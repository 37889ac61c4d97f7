/*
 * Shared setup for the bind tests. startAndLogin starts a BackendServer on a free port, points
 * RequestFactory at it and logs in through CourierApi, so the session cookie and the user fields
 * in the prefs are the ones the app's own screens read. idleUntil is the polling loop every test
 * uses to wait for network answers delivered on the Robolectric main looper. page builds the
 * intent from which NewPageActivity hosts a fragment.
 */
package net.belmelor.kfwknight.ui.bind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.LoginBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in and logs the seeded courier in, as the login screen stores it. */
final class MineTestSupport {

    /**
     * Phone number of the courier the backend seeds; tests also use it to find that courier in
     * backend.state.
     */
    static final String MOBILE = "13800000000";

    private MineTestSupport() {
    }

    static BackendServer startAndLogin() throws Exception {
        // Port 0 lets the server pick a free port, which is then read back through port().
        BackendServer backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        // Drops any cookie left from the previous test before this login sets a new one.
        RequestFactory.clearCookie();
        State.Courier courier = backend.state.courier(MOBILE);
        // Changed in the server state before the login call, so the login sees this status.
        courier.status = 2;
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals but must still report completion.
        final boolean[] done = {false};
        CourierApi.login(MOBILE, courier.password, new BaseResponseCallback<DataResponse<LoginBean>>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                // Keeps the session cookie the server returns, so later requests run as this
                // courier.
                RequestFactory.setCookie(headers.get("Set-Cookie"));
            }

            @Override
            protected void onSuccess(DataResponse<LoginBean> response, String json) {
                LoginBean bean = response.getData();
                // commit writes synchronously, so the prefs are filled before done is set and the
                // caller goes on.
                PrefsHelper.getEditor().putInt("user_id", bean.getUser_id())
                        .putInt("courier_status", bean.getCourier_status())
                        .putString("mobile", bean.getMobile())
                        .putString("name", bean.getName()).commit();
                done[0] = true;
            }
        });
        // Only onSuccess sets done, so a login that fails or never answers ends in idleUntil's
        // assertion after 15 seconds.
        idleUntil(() -> done[0]);
        return backend;
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 15-second budget. Each round runs the queued main-looper tasks, then sleeps 10 ms so
        // that server threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails with a message instead of returning
        // quietly.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static Intent page(Class<?> fragment) {
        // NewPageActivity reads the "fragmentName" extra to choose the fragment; callers chain
        // further extras onto the returned intent.
        return new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                .putExtra("fragmentName", fragment.getName());
    }
}
