package net.belmelor.kfwknight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;

/**
 * The ways in from the start on a phone of 360 by 740 dp, by touch as a person goes: the consent,
 * each tab, the sign-in and the grab list. A control touched must have a size, lie on the screen and
 * take the touch; every control the screen shows must have a size and lie across the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void tearDown() throws InterruptedException {
        LaunchFlowTest.awaitAppCalls();
        backend.stop();
        System.clearProperty("baidu.location");
    }

    @Test
    public void eachWayInFromTheStartTakesATouch() throws Exception {
        System.setProperty("baidu.location", "39.9168,116.3802");
        backend = BackendServer.start(0);
        // A phone that lets the app know where it is.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LaunchFlowTest.newApp();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        touch(LaunchFlowTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.privacy_dialog_agree));
        LaunchFlowTest.await(launch::isFinishing);
        Activity main = next();
        for (int tab : new int[]{R.id.rb_task, R.id.rb_home, R.id.rb_news, R.id.rb_my, R.id.rb_rush_order}) {
            touch(main.findViewById(tab));
            check(main.getWindow().getDecorView());
        }

        touch(main.findViewById(R.id.rb_my));
        touch(main.findViewById(R.id.tv_login));
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        check(login.getWindow().getDecorView());
        ((TextView) login.findViewById(R.id.et_tel)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        touch(login.findViewById(R.id.cb_agreement));
        touch(login.findViewById(R.id.btn_login));
        LaunchFlowTest.await(login::isFinishing);

        touch(main.findViewById(R.id.rb_rush_order));
        RecyclerView orders = main.findViewById(R.id.lv_order);
        LaunchFlowTest.await(() -> orders.getChildCount() > 0);
        check(main.getWindow().getDecorView());
        touch(orders.getChildAt(0));
        Activity detail = next();
        check(detail.getWindow().getDecorView());
        touch(detail.findViewById(R.id.btn_operation));
        Dialog grab = dialogWith(R.id.tv_dialog_sure, null);
        check(grab.getWindow().getDecorView());
        touch(grab.findViewById(R.id.tv_dialog_sure));
        Dialog insurance = dialogWith(R.id.tv_dialog_sure, grab);
        check(insurance.getWindow().getDecorView());
        touch(insurance.findViewById(R.id.tv_dialog_sure));
        LaunchFlowTest.await(() -> backend.state.orders.stream().anyMatch(order -> order.status == State.TO_FETCH));

        touch(main.findViewById(R.id.rb_task));
        RecyclerView tasks = main.findViewById(R.id.order_recycler);
        LaunchFlowTest.await(() -> tasks.getChildCount() > 0);
        check(main.getWindow().getDecorView());
    }

    /** The activity the app started last, shown as the system shows it, with what it loads. */
    private Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        LaunchFlowTest.awaitAppCalls();
        return next;
    }

    /** The dialog on show, other than the one before, that holds the view. */
    private static Dialog dialogWith(int id, Dialog before) throws InterruptedException {
        LaunchFlowTest.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.isShowing() && latest.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A finger down and up at the control's centre; the view that takes the finger must be the control. */
    private void touch(View control) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertOnScreen(control, false);
        View root = control.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        View taker = root;
        Object target;
        while (taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        boolean reached = false;
        for (View v = taker; v != null && !reached; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached = v == control;
        }
        assertTrue(name(control) + " is covered by " + name(taker), reached);
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        LaunchFlowTest.awaitAppCalls();
    }

    /** Every control the screen shows: with a size, across the screen, and on it unless it scrolls. */
    private void check(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.isClickable() && view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            assertOnScreen(view, scrolls(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A pager shows one page; the others wait beside the screen.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) check(child);
            }
        }
    }

    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof RecyclerView
                    || p instanceof AbsListView) return true;
        }
        return false;
    }

    private void assertOnScreen(View view, boolean mayScroll) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name(view) + " lies off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(),
                at[0] >= 0 && at[0] + view.getWidth() <= width && at[1] >= 0
                        && (mayScroll || at[1] + view.getHeight() <= height));
    }

    private String name(View view) {
        return view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f ? view.getClass().getSimpleName()
                : app.getResources().getResourceEntryName(view.getId());
    }
}
