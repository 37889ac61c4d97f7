/*
 * Tests the account screens through their real fragments, hosted in NewPageActivity, against a
 * local backend. The SMS and image codes the server generated are read through AccountRoutes. Each
 * test starts with a fresh server, no cookie and a seeded courier. logIn opens a server session
 * and writes the cookie and prefs the app reads. type, click and page idle the main looper after
 * each step, and await and awaitToast poll it for up to 15 s while answers arrive on other
 * threads. setUp resets the screens' static countdown and captcha flags, because those survive
 * across activity instances and tests.
 */
package net.belmelor.kfwknight.ui.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.ApiPaths;
import net.belmelor.kfwknight.ui.LaunchFlowTest;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneFragment;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.profile.activity.MoreActivity;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AccountRoutes;
import stubs.server.BackendServer;
import stubs.server.State;

/**
 * The account screens (sign-up, forgotten and changed password, change of mobile, log out) against
 * the backend stand-in; the SMS code is read where the courier's phone would get it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    BackendServer backend;
    State.Courier courier;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        // No cookie is carried over, so tests that don't call logIn run logged out.
        RequestFactory.clearCookie();
        // Seeded courier. Its password starts as 123456, which the password tests compare against.
        courier = backend.state.courier("13800000000");
        // Chat is started with the app's SDKs before any screen shows (KfwApplication.initSdks).
        net.belmelor.kfwknight.chat.EasemobManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The screens keep their 60 s code countdown and captcha need across instances (statics).
        ReflectionHelpers.setStaticField(SignupFragment.class, "remainingMillis", 0L);
        ReflectionHelpers.setStaticField(SignupFragment.class, "geeTestRequired", false);
        ReflectionHelpers.setStaticField(net.belmelor.kfwknight.ui.modifyphone.ModifyPhonePresenter.class, "lastSendTime", 0L);
        ReflectionHelpers.setStaticField(net.belmelor.kfwknight.ui.modifyphone.ModifyPhonePresenter.class, "needsCaptcha", false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Session id from the last logIn, kept so the logout test can check that the server forgot it.
     */
    String sid;

    /**
     * Logs in on both sides: a server session whose id goes into the cookie, plus the user_id and
     * mobile prefs the screens read.
     */
    private void logIn() {
        sid = backend.state.openSession(courier);
        RequestFactory.setCookie("sessionid=" + sid);
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putString("mobile", courier.mobile);
    }

    /**
     * Unlike the other helpers' waits, this one idles once more after the loop, so work posted by
     * the last answer runs before the final check. On timeout it fails with "condition not
     * reached".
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

    /**
     * Hosts the given fragment in NewPageActivity by class name, with an empty intent_back extra,
     * and runs posted work once so the screen's first requests start.
     */
    static Activity page(Class<?> fragment) {
        Activity a = Robolectric.buildActivity(NewPageActivity.class, new Intent()
                .putExtra("fragmentName", fragment.getName()).putExtra("intent_back", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so handlers it posted run before the next step.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the app shows as a toast: its answer to a code request, or the server's refusal. A step
     * taken before the answer shows can be overtaken by it (a late toast replaces a refusal).
     */
    static void awaitToast(String message) throws InterruptedException {
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpWithTheSmsCodeLogsInAndOpensCertification() throws Exception {
        Activity signup = page(SignupFragment.class);
        type(signup, R.id.et_tel, "13900000001");
        click(signup, R.id.btn_getmsg);
        // The sent code can be read from AccountRoutes only after the send has been answered,
        // hence waiting for the toast first.
        awaitToast("短信发送成功");
        type(signup, R.id.et_msg, AccountRoutes.smsCodeSentTo("13900000001"));
        type(signup, R.id.et_pwd, "secret99");
        ((CheckBox) signup.findViewById(R.id.cb_agreement)).setChecked(true);
        click(signup, R.id.btn_submit);

        // Waits both for the account to exist on the server and for the app to store a positive
        // user_id, because registering and storing the login finish at different times.
        await(() -> backend.state.courier("13900000001") != null && PrefsHelper.getInt("user_id") > 0);
        State.Courier created = backend.state.courier("13900000001");
        // The server keeps the password as typed.
        assertEquals("secret99", created.password);
        assertEquals(created.userId, PrefsHelper.getInt("user_id"));
        assertEquals("13900000001", PrefsHelper.getString("mobile"));
        // After sign-up the screen starts certification step 1 and finishes.
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(CertificateStep1Fragment.class.getName(), next.getStringExtra("fragmentName"));
        assertTrue(signup.isFinishing());
    }

    @Test
    public void signUpRefusesAUsedMobileAndAWrongCode() throws Exception {
        Activity signup = page(SignupFragment.class);
        ((CheckBox) signup.findViewById(R.id.cb_agreement)).setChecked(true);
        // 13800000000 is the mobile seeded in setUp, so registering it is refused even with a
        // valid code.
        type(signup, R.id.et_tel, "13800000000");
        click(signup, R.id.btn_getmsg);
        awaitToast("短信发送成功");
        type(signup, R.id.et_msg, AccountRoutes.smsCodeSentTo("13800000000"));
        type(signup, R.id.et_pwd, "secret99");
        click(signup, R.id.btn_submit);
        // The server's refusal text is shown unchanged as a toast.
        awaitToast("mobile already registered");

        type(signup, R.id.et_tel, "13900000002");
        // A new number with a code that was never sent: the server rejects it, and no account or
        // user_id is created.
        type(signup, R.id.et_msg, "000000");
        click(signup, R.id.btn_submit);
        awaitToast("wrong verification code");
        assertNull(backend.state.courier("13900000002"));
        assertFalse(PrefsHelper.getInt("user_id") > 0);
    }

    @Test
    public void aSecondCodeRequestGoesThroughTheCaptcha() throws Exception {
        Activity signup = page(SignupFragment.class);
        type(signup, R.id.et_tel, "13900000003");
        click(signup, R.id.btn_getmsg);
        awaitToast("短信发送成功");
        String first = AccountRoutes.smsCodeSentTo("13900000003");

        // The first answer starts the countdown, so it is in before the clock moves on. Once the
        // countdown has run out, a second tap: the server asks for the captcha (2900); the screen runs
        // it, asks again with its result and counts down anew.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        click(signup, R.id.btn_getmsg);
        // The button reading 60秒 again means a new countdown began, which needs the second
        // request, with the captcha result, to have succeeded.
        await(() -> "60秒".equals(((TextView) signup.findViewById(R.id.btn_getmsg)).getText().toString()));
        // The second request issued a new code, different from the first.
        assertFalse(first.equals(AccountRoutes.smsCodeSentTo("13900000003")));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAfterTheCaptcha() throws Exception {
        Activity find = page(FindPasswordFragment.class);
        type(find, R.id.et_tel, courier.mobile);
        click(find, R.id.btn_getmsg);
        awaitToast("短信发送成功");

        // Picks a code sure to differ from the one sent: 999999, or 111111 when 999999 is the real
        // code.
        type(find, R.id.et_msg, "999999".equals(AccountRoutes.smsCodeSentTo(courier.mobile)) ? "111111" : "999999");
        type(find, R.id.et_pwd, "brandnew1");
        click(find, R.id.btn_submit);
        awaitToast("wrong verification code");
        // The failed attempt leaves the seeded password unchanged.
        assertEquals("123456", courier.password);

        type(find, R.id.et_msg, AccountRoutes.smsCodeSentTo(courier.mobile));
        click(find, R.id.btn_submit);
        // A successful reset finishes the screen, and only then is the new password checked.
        await(find::isFinishing);
        assertEquals("brandnew1", courier.password);
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        logIn();
        Activity pwd = page(PasswordFragment.class);
        // A wrong old password is refused by the server, and the password stays 123456.
        type(pwd, R.id.et_pwd_old, "not-it");
        type(pwd, R.id.et_pwd_new, "changed77");
        click(pwd, R.id.btn_submit);
        awaitToast("wrong password");
        assertEquals("123456", courier.password);

        type(pwd, R.id.et_pwd_old, "123456");
        click(pwd, R.id.btn_submit);
        await(pwd::isFinishing);
        assertEquals("changed77", courier.password);
    }

    @Test
    public void mobileChangesWithImageCodeSmsCodeAndTheCertifiedIdNumber() throws Exception {
        logIn();
        Activity modify = page(ModifyPhoneFragment.class);
        // The fragment's uuid field is the key for its image code on the server and for the image
        // URL.
        String uuid = ReflectionHelpers.getField(fragment(modify), "uuid");
        // What the image shows (the courier reads it off the screen). Each fetch makes a new code,
        // so the screen's own fetch is awaited first.
        await(() -> AccountRoutes.imageCode(uuid) != null);
        // Fetches the image over HTTP just to check it comes back as a non-empty PNG.
        HttpURLConnection image = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + ApiPaths.smsImgCodePath + "?uu_id=" + uuid).openConnection();
        try (InputStream in = image.getInputStream()) {
            assertEquals("image/png", image.getContentType());
            assertTrue(in.readAllBytes().length > 0);
        }
        type(modify, R.id.et_phone, "13700000007");
        // The code is read after the fetch above, so it matches the latest image made for this
        // uuid.
        type(modify, R.id.et_photo, AccountRoutes.imageCode(uuid));
        click(modify, R.id.tv_get_verify_code);
        awaitToast("短信发送成功");

        type(modify, R.id.et_verify_code, AccountRoutes.smsCodeSentTo("13700000007"));
        // An ID number other than courier.idCard, which the server refuses even though both codes
        // are right.
        type(modify, R.id.et_identity_card_number, "110105194912310021");
        click(modify, R.id.tv_submit);
        awaitToast("ID card number does not match");

        type(modify, R.id.et_identity_card_number, courier.idCard);
        click(modify, R.id.tv_submit);
        // Waits for the new mobile to land in prefs; the server record is updated and can then be
        // found under the new number.
        await(() -> "13700000007".equals(PrefsHelper.getString("mobile")));
        assertEquals("13700000007", courier.mobile);
        assertNotNull(backend.state.courier("13700000007"));
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheUser() throws Exception {
        logIn();
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Logging out from the more screen ends the server session, clears the user and finishes
        // the screen.
        click(more, R.id.tv_logout);
        await(more::isFinishing);
        assertEquals(0, PrefsHelper.getInt("user_id"));
        boolean broadcast = false;
        // Scans every broadcast sent for the logout action.
        for (Intent i : shadowOf(more.getApplication()).getBroadcastIntents()) {
            broadcast |= "net.belmelor.kfwknight.action.user.logout".equals(i.getAction());
        }
        assertTrue(broadcast);
        // The session is gone on the server.
        assertNull(ReflectionHelpers.callInstanceMethod(backend.state, "courierForSession",
                ReflectionHelpers.ClassParameter.from(String.class, sid)));
    }

    @Test
    public void logOutFromTheMainScreenEndsOnceOnTheLoginScreen() throws Exception {
        logIn();
        LaunchFlowTest.newApp();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the home tab, which makes its own requests.
        click(main, R.id.rb_home);
        // The main screen has its answers (a logout sent meanwhile could overtake them, and each
        // answer of the ended session logs out again).
        okhttp3.Dispatcher calls = LaunchFlowTest.appCalls();
        // Waits until the app's OkHttp dispatcher has no running or queued calls and the main
        // looper is idle, so no answer from the live session is still pending.
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        click(more, R.id.tv_logout);
        await(more::isFinishing);
        // The home tab reloads its notices logged out; an answer that logs out again loops.
        for (int i = 0; i < 200; i++) {
            // About 2 s of idling and sleeping gives a repeated logout time to show up before the
            // counts are taken.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int broadcasts = 0, logins = 0;
        for (Intent i : shadowOf(more.getApplication()).getBroadcastIntents()) {
            if ("net.belmelor.kfwknight.action.user.logout".equals(i.getAction())) broadcasts++;
        }
        // Drains every activity start the application recorded, counting those aimed at
        // LoginActivity; intents without a component are skipped.
        for (Intent i; (i = shadowOf(more.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName())) logins++;
        }
        // Exactly one logout broadcast and one LoginActivity start show that logout ran once.
        assertEquals(1, broadcasts);
        assertEquals(1, logins);
    }

    private static Object fragment(Activity a) {
        // Returns the first fragment in the support manager, the one NewPageActivity hosts; this
        // relies on no other fragment having been added before it.
        return ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }
}
