package net.belmelor.kfwknight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.bind.CustomerProfileFragment;
import net.belmelor.kfwknight.ui.bind.ServiceDetailFragment;
import net.belmelor.kfwknight.ui.helper.ChatController;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.profile.activity.MoreActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.WebApiBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;
import stubs.server.State;
import stubs.server.WebRoutes;

/**
 * The privacy page and the in-app web pages load their pages from the backend stand-in; the
 * account cancellation page applies for the cancellation there.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private BackendServer backend;
    private State.Courier courier;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        RequestFactory.setHost(HostUrls.TEST_HTTP_URL + ":" + backend.port());
        courier = backend.state.courier("13800000000");
        RequestFactory.setCookie("sessionid=" + backend.state.openSession(courier));
        PrefsHelper.putInt("user_id", courier.userId);
        PrefsHelper.putString("mobile", courier.mobile);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    /** The page the web view was told to load, fetched as the web view would. */
    private static String loaded(Activity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(page instanceof PrivacyActivity ? R.id.webview_privacy : R.id.web_view)).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the web page the screen started. */
    private static Activity opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SimpleWebFragment.class.getName(), intent.getStringExtra("fragmentName"));
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }

    @Test
    public void privacyPageShowsTheTermsAndAgreeingAcceptsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("url", RequestFactory.getHost() + "/flow/view/privacy_courier");
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertTrue(loaded(privacy).contains("<title>隐私政策</title>"));

        privacy.findViewById(R.id.tv_agree).performClick();
        assertTrue(PrefsHelper.getBoolean("is_show_privocy102", false));
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void moreScreenPagesComeFromTheStandInAndOnlyScriptedPagesGetTheBridge() throws Exception {
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_courier_agreement).performClick();
        Activity agreement = opened(more);
        assertTrue(loaded(agreement).contains("<title>骑士协议</title>"));
        assertNull(shadowOf((WebView) agreement.findViewById(R.id.web_view)).getJavascriptInterface("androidWebApi"));

        more.findViewById(R.id.rl_teach).performClick();
        assertTrue(loaded(opened(more)).contains("<title>培训教程</title>"));

        more.findViewById(R.id.tv_privacy).performClick();
        Activity privacy = opened(more);
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.web_view)).getJavascriptInterface("androidWebApi") instanceof WebApiBridge);
    }

    @Test
    public void accountCancellationNeedsTheAgreementThenLogsOut() throws Exception {
        Activity profile = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", CustomerProfileFragment.class.getName())).setup().get();
        profile.findViewById(R.id.ll_account_cancel).performClick();
        Activity page = opened(profile);
        assertTrue(loaded(page).contains("<p>" + courier.mobile + "</p>"));

        page.findViewById(R.id.ll_action).performClick();
        assertEquals("请首先阅读注销协议并同意", ShadowToast.getTextOfLatestToast());
        assertTrue(WebRoutes.cancelled.isEmpty());

        ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
        page.findViewById(R.id.ll_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        await(page::isFinishing);
        assertEquals(courier.userId, (int) WebRoutes.cancelled.get(0));
        assertEquals(0, PrefsHelper.getInt("user_id"));
        assertFalse(PrefsHelper.getBoolean(net.belmelor.kfwknight.global.PrefKeys.firstSplashKey, true));
        assertEquals("账户注销成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceDetailPageOpensOutsidePagesInTheBrowserAwayFromItsBridge() throws Exception {
        Activity page = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", ServiceDetailFragment.class.getName())).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        String outside = "https://outside.example/x";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside);
        assertNotEquals(outside, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());

        String own = RequestFactory.getHost() + "/flow/view/question";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chatEntryOfAPageOpensTheChatWithTheGivenUserAndName() {
        ChatController chat = new ChatController(true);
        chat.setToChatUserId("2002");
        chat.setToChatUserName("王师傅");
        chat.setToChatAvatar("https://img.example/a.png");
        WebPageController wc = new WebPageController("骑士主页", RequestFactory.buildUrl("/flow/view/guide"), false);
        wc.setChatController(chat);
        Activity page = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                        .putExtra("fragmentName", SimpleWebFragment.class.getName())
                        .putExtra(SimpleWebFragment.WEB_CONTENT_KEY, wc)).setup().get();
        page.findViewById(R.id.ll_chat).performClick();
        Intent chatPage = shadowOf(page).getNextStartedActivity();
        assertEquals("2002", chatPage.getStringExtra("userId"));
        assertEquals("王师傅", chatPage.getStringExtra("userName"));
    }
}
