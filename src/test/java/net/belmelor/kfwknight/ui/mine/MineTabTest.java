/*
 * Drives the courier's profile tab, hosted by NewPageActivity, against a local BackendServer whose
 * in-memory state each test reads and changes directly. setUp points RequestFactory at the server,
 * logs the courier in and writes the user id, courier status and mobile into PrefsHelper before
 * the activity is built, so the tab finds them from its first frame. Responses from the server
 * only take effect as the main looper is drained, so every check goes through idleUntil or tap.
 * Each test gets a fresh server, session cookie and activity, and tearDown stops the server.
 */
package net.belmelor.kfwknight.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.LoginBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.bind.InsuranceFragment;
import net.belmelor.kfwknight.ui.bind.WalletFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab: the courier's state, customer service and the pages it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The app starts chat before its main screen.
        EasemobManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The host is built from whatever port() reports, so no test depends on a fixed port and
        // each test talks only to its own server.
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        // Drops any cookie left by an earlier test, so the login below opens a new session rather
        // than reusing another courier's.
        RequestFactory.clearCookie();
        // Set before the login so the login answer carries this status into prefs; the wallet test
        // relies on it counting as certified.
        backend.state.courier("13800000000").status = 2;
        // A one-element array gives the anonymous callback a flag it can set while the lambda
        // passed to idleUntil still captures an effectively final local.
        final boolean[] done = {false};
        CourierApi.login("13800000000", backend.state.courier("13800000000").password,
                new BaseResponseCallback<DataResponse<LoginBean>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected void onHandleHeaders(java.util.Map<String, String> headers) {
                        // Keeps the session cookie, so the tab's later requests are made as this
                        // courier.
                        RequestFactory.setCookie(headers.get("Set-Cookie"));
                    }

                    @Override
                    protected void onSuccess(DataResponse<LoginBean> response, String json) {
                        // commit() writes synchronously, so the three values are stored before the
                        // flag tells setUp to go on and build the activity.
                        PrefsHelper.getEditor().putInt("user_id", response.getData().getUser_id())
                                .putInt("courier_status", response.getData().getCourier_status())
                                .putString("mobile", response.getData().getMobile()).commit();
                        done[0] = true;
                    }
                });
        // The callback only runs as the main looper is idled, so the flag is polled rather than
        // waited on.
        idleUntil(() -> done[0]);
        // The fragmentName extra picks the fragment the page host shows; setup() runs the activity
        // through create, start and resume.
        activity = Robolectric.buildActivity(NewPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                .putExtra("fragmentName", MainMyFragment.class.getName())).setup().get();
    }

    @After
    public void tearDown() {
        // Stops this test's server, so the next setUp starts its own on a new port.
        backend.stop();
    }

    /**
     * Alternates draining the main looper with a 10 ms real sleep, so answers from the server's
     * threads can be posted between passes; it gives up after 15 s of wall time and then fails
     * with the message. A condition already true costs no idle at all.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Works only for ids that are TextViews in the activity's layout; anything else fails with a
     * cast or null error.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tab takes one tap a second; answers that came meanwhile are handled first. */
    private void tap(int id) throws InterruptedException {
        // The wait is real time, not looper time, and it comes before the idle so that whatever
        // arrived during it is handled before the click.
        Thread.sleep(1000);
        // Applies pending answers, such as the customer-service contact fetched at start, before
        // the click reads them.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    @Test
    public void afterALoginTheTabShowsTheCouriersStateAndLevel() throws Exception {
        // The login broadcast makes the tab refresh; the wait is on the level label, and the
        // status, mobile and logged-in container are then read from the same refresh.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.login"));
        idleUntil(() -> "铜牌骑士".equals(text(R.id.tv_courier_level)));

        assertEquals("正常服务", text(R.id.tv_courier_status));
        assertEquals("13800000000", text(R.id.tv_mobile));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_logined_container).getVisibility());
    }

    @Test
    public void phoneServiceDialsTheNumberTheServerGives() throws Exception {
        // The server's customer-service contact is fetched when the tab starts.
        tap(R.id.tv_my_phone_service);
        // getNextStartedActivity takes the oldest intent started and not yet read, here the dial
        // from the single tap.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void walletOpensForACertifiedCourierAndAsksOthersToCertify() throws Exception {
        tap(R.id.tv_my_wallet);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        // The wallet opens as a fragment in the page host, so the check is on the fragmentName
        // extra rather than on a component.
        assertEquals(WalletFragment.class.getName(), wallet.getStringExtra("fragmentName"));

        // Only the local prefs change; the server still holds status 2, so the refusal that
        // follows comes from the value the tab reads at tap time.
        PrefsHelper.putInt("courier_status", 0);
        tap(R.id.tv_my_wallet);
        // Null shows the second tap started no screen; a certification prompt dialog is shown
        // instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("您还没有进行服务者认证,请先进行认证!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
    }

    @Test
    public void insuranceMenuItemOpensTheInsurancePage() throws Exception {
        // The menu is read through its adapter rather than through laid-out rows, so the check
        // does not depend on how many rows are on screen.
        RecyclerView menu = activity.findViewById(R.id.recycleview);
        RecyclerView.Adapter adapter = menu.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // A throwaway FrameLayout serves as parent, and the view type of position 1 is used so the
        // holder matches the row bound next.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("我要投保", ((TextView) holder.itemView.findViewById(R.id.tv_info)).getText().toString());

        // Keeps the one-tap-a-second spacing of tap, since this click does not go through it.
        Thread.sleep(1000);
        holder.itemView.findViewById(R.id.rl_my_advanced_setting).performClick();
        assertEquals(InsuranceFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("fragmentName"));
    }
}
