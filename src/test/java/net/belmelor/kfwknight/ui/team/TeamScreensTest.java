/*
 * Opens team, invite, evaluation, settings and order screens one at a time against a local
 * BackendServer, and checks what they show once their requests are answered. setUp points
 * RequestFactory at the server's port with the seeded courier's session cookie. It also stores the
 * courier's user id and mobile in PrefsHelper, where the screens and the per-account settings read
 * them. The static helpers read a screen by collecting the texts of its shown TextViews, or of the
 * latest dialog, and await polls for them. Tests that create a team or file an appeal change the
 * backend's State, and later screens in the same test read it back.
 */
package net.belmelor.kfwknight.ui.team;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.belmelor.baselib.http.HostUrls;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.belmelor.kfwknight.R;

import stubs.server.BackendServer;
import stubs.server.State;

/**
 * Team, invite and evaluation screens against the backend stand-in, with the seeded courier's
 * session: what each screen shows once its requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    BackendServer backend;
    State.Courier courier;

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

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 20 ms each round, so posts the screens delay
            // run as well as those already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // await never asserts: whether the condition held or the 15 s ran out, one more idle runs
        // and the caller checks the result. await(() -> false) therefore always waits the full 15
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /**
     * Depth-first texts of every shown TextView under view, subclasses such as buttons and edit
     * boxes included; isShown also checks the ancestors, so text inside a hidden parent is left
     * out.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * True when any shown text contains the given text as a substring.
     */
    static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    static void assertShows(Activity activity, String text) throws InterruptedException {
        await(() -> shows(activity, text));
        // The failure message lists every text the screen shows.
        assertTrue(text + " not in " + texts(activity.getWindow().getDecorView()), shows(activity, text));
    }

    /**
     * The tall h1200dp screen lets more of each list be laid out, and texts() only sees views that
     * exist and are shown.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void evaluationsShowTheCouriersHeaderAndSenderComments() throws Exception {
        // Opens KnightHomeActivity with isKnight set and waits for the courier's name, a rating
        // tag and the count of two evaluations.
        Activity home = Robolectric.buildActivity(net.belmelor.kfwknight.ui.knighthome.KnightHomeActivity.class,
                new Intent().putExtra("isKnight", true)).setup().get();
        assertShows(home, courier.name);
        assertShows(home, "取件准时");
        assertShows(home, "评价(2条)");
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void inviteRecordsListTheKnightsInvited() throws Exception {
        org.robolectric.android.controller.ActivityController<?> controller =
                Robolectric.buildActivity(net.belmelor.kfwknight.ui.introduce.InviteRecordActivity.class).setup();
        // The knights' tab lists an invited knight and the total.
        assertShows(controller.get(), "王骑士");
        assertShows(controller.get(), "2人");

        // Recreated (e.g. rotated): the tabs come back from saved state and the picker must still reach them.
        Activity records = controller.recreate().get();
        assertShows(records, "王骑士");

        // The whole current month: the picker's day wheel starts with "全部".
        records.findViewById(R.id.tv_invite_record).performClick();
        // The picker is the latest dialog; its NumberPickers are collected depth-first, so index 2
        // is the third wheel.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<android.widget.NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Setting the wheel to its minimum picks the first entry.
        wheels.get(2).setValue(wheels.get(2).getMinValue());
        // Confirming the choice makes the screen load the records again; the knights' list then
        // drops one name and shows another.
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        // The users' tab beside it already shows "1人", so the knights' answer is awaited by the
        // name it drops.
        await(() -> !shows(records, "王骑士"));
        assertTrue(!shows(records, "王骑士"));
        assertShows(records, "1人");
        assertShows(records, "张骑士");
        // The label reads the current_month string after the whole-month choice.
        assertTrue(((TextView) records.findViewById(R.id.tv_invite_record)).getText().toString()
                .equals(records.getString(R.string.current_month)));
    }

    /**
     * Collects every NumberPicker under view in layout order; a NumberPicker's own children are
     * not searched.
     */
    static void collect(View view, List<android.widget.NumberPicker> into) {
        if (view instanceof android.widget.NumberPicker) into.add((android.widget.NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void grabSettingIsStoredForTheAccountWhereTheGrabButtonReadsIt() throws Exception {
        Activity page = Robolectric.buildActivity(net.belmelor.kfwknight.ui.NewPageActivity.class, new Intent()
                .putExtra("fragmentName", net.belmelor.kfwknight.ui.bind.AdvancedSettingFragment2.class.getName())
                .putExtra("intent_back", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A framework PreferenceFragment in fl_container, reached through the activity's framework
        // FragmentManager.
        android.preference.PreferenceFragment settings = (android.preference.PreferenceFragment)
                page.getFragmentManager().findFragmentById(net.belmelor.kfwknight.R.id.fl_container);
        String key = page.getString(net.belmelor.kfwknight.R.string.rush_order_button_mode);
        android.preference.CheckBoxPreference clickToGrab =
                (android.preference.CheckBoxPreference) settings.findPreference(key);
        assertTrue(!clickToGrab.isChecked());

        // Preference.onClick is protected, so it is called by reflection in place of a tap on the
        // row.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(clickToGrab, "onClick");

        assertTrue(clickToGrab.isChecked());
        assertTrue(clickToGrab.getTitle().toString().contains("点击抢单"));
        // The value lands under the mobile followed by the key, the same per-account key the grab
        // button reads.
        assertTrue(PrefsHelper.containsKey(courier.mobile + key));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void createdTeamJoinsTheRankingAndASecondTeamIsRefused() throws Exception {
        // createTeam returns only once the success dialog shows.
        CreateCombatActivity create = createTeam("闪电队");
        assertTrue(dialogShows(create.getString(R.string.creat_success)));

        // A second create with the same fields is refused, because the courier is already in a
        // team.
        create.findViewById(R.id.tv_confirm_create).performClick();
        await(() -> dialogShows("你已经加入了战队"));
        assertTrue(dialogShows("你已经加入了战队"));

        // The ranking lists the new team next to one the backend already had.
        Activity rank = Robolectric.buildActivity(TeamKnightRankActivity.class).setup().get();
        assertShows(rank, "闪电队");
        assertShows(rank, "疾风队");
    }

    @Test
    public void legRowIgnoresTheTapWhenTheRankingWasRefused() throws Exception {
        // Every call on the ranking path is answered with a refusal carrying a code and a message,
        // and the screen toasts the message.
        backend.route(net.belmelor.kfwknight.api.ApiPaths.groupRankPath, call -> {
            throw new BackendServer.Refused("2301", "排行暂不可用");
        });
        Activity rank = Robolectric.buildActivity(TeamKnightRankActivity.class).setup().get();
        await(() -> "排行暂不可用".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // With no ranking loaded, a tap on ll_leg must not finish the screen.
        rank.findViewById(R.id.ll_leg).performClick();
        assertTrue(!rank.isFinishing());
    }

    /** Fills in the create screen (name, slogan, the fifth logo) and sends it. */
    static CreateCombatActivity createTeam(String name) throws InterruptedException {
        CreateCombatActivity create = Robolectric.buildActivity(CreateCombatActivity.class).setup().get();
        ((TextView) create.findViewById(R.id.et_team_name)).setText(name);
        ((TextView) create.findViewById(R.id.et_team_slogan)).setText("快人一步");
        // Opens the logo dialog.
        create.findViewById(R.id.round_iv_team_head).performClick();
        androidx.recyclerview.widget.RecyclerView logos = ShadowDialog.getLatestDialog().findViewById(R.id.recy_logo_select);
        // Measured and laid out by hand at 1000 × 200 so holders exist; without them
        // findViewHolderForAdapterPosition(4) returns null and the click throws.
        logos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        logos.layout(0, 0, 1000, 200);
        logos.findViewHolderForAdapterPosition(4).itemView.performClick();
        create.findViewById(R.id.tv_confirm_create).performClick();
        // Returns only after the success dialog shows, so the team exists on the backend for
        // callers.
        await(() -> dialogShows(create.getString(R.string.creat_success)));
        return create;
    }

    /**
     * Looks only at the latest dialog and only while it shows; an earlier dialog's text does not
     * count.
     */
    static boolean dialogShows(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return false;
        for (String t : texts(d.getWindow().getDecorView())) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void inviteCardShowsTheRewardAndInviteNowOpensTheSingleInvite() throws Exception {
        Activity invite = Robolectric.buildActivity(net.belmelor.kfwknight.ui.introduce.IntroduceActivity.class).setup().get();
        assertShows(invite, "奖励您5.0元");
        View inviteNow = null;
        // The view pager may hold several pages with a btn_invite_now; only a shown one is taken,
        // the last one found.
        for (View v : invite.getWindow().getDecorView().findViewById(R.id.viewpager).getTouchables()) {
            if (v.getId() == R.id.btn_invite_now && v.isShown()) inviteNow = v;
        }
        inviteNow.performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("InviteSingleActivity"));
        // The invite page receives a QR code URL that carries the courier's user id; the URL is
        // the failure message.
        assertTrue(next.getStringExtra("qCodeUrl"), next.getStringExtra("qCodeUrl").contains("uid=" + courier.userId));
    }

    @Test
    public void developerModeSwitchesTheHostOnlyBehindItsPassword() throws Exception {
        Activity more = Robolectric.buildActivity(net.belmelor.kfwknight.ui.profile.activity.MoreActivity.class).setup().get();
        // Kept for the failure message.
        String before = RequestFactory.getHost();
        // A long press on the version row asks for the developer password.
        more.findViewById(R.id.rl_version1).performLongClick();
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_password)).setText("0000");
        password.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password closes the dialog and opens no other, so the latest dialog is still the
        // closed one, and a toast says the password was wrong.
        assertTrue(!password.isShowing() && ShadowDialog.getLatestDialog() == password);
        assertTrue("密码输入错误，请重新尝试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        more.findViewById(R.id.rl_version1).performLongClick();
        password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_password)).setText("1234");
        password.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog hosts = ShadowDialog.getLatestDialog();
        ((TextView) hosts.findViewById(R.id.et_host)).setText("127.0.0.1:" + backend.port());
        hosts.findViewById(R.id.tv_submit).performClick();

        assertTrue(before + " -> " + RequestFactory.getHost(), RequestFactory.getHost().equals("http://127.0.0.1:" + backend.port()));
    }

    @Test
    public void takeawayLookupHandsBackTheOrderAndAnUnknownIdIsRefused() throws Exception {
        Activity page = Robolectric.buildActivity(net.belmelor.kfwknight.ui.NewPageActivity.class, new Intent()
                .putExtra("fragmentName", net.belmelor.kfwknight.ui.bind.TakeawayIdFragment.class.getName())
                .putExtra("intent_back", "").putExtra("merchant_id", 1L)).setup().get();
        // Waits until the platform_meituan view is enabled and usable, meaning the platforms have
        // loaded, before choosing it.
        await(() -> page.findViewById(R.id.platform_meituan).isEnabled() && ((TextView) page.findViewById(R.id.tv_query_option_des)) != null
                && ((net.belmelor.kfwknight.view.fdview.TakeawayPlatformView) page.findViewById(R.id.platform_meituan)).isUsable());
        page.findViewById(R.id.platform_meituan).performClick();
        TextView id = page.findViewById(R.id.et_wm_id);
        id.setText("MT9999");
        page.findViewById(R.id.tv_submit).performClick();
        // An id the backend does not know gives a toast and leaves the page open.
        await(() -> "没有找到这个外卖订单".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!page.isFinishing());

        id.setText("MT1001");
        page.findViewById(R.id.tv_submit).performClick();
        // A known id finishes the page with the order parcelled into the result under
        // TAKEAWAY_ORDER_KEY.
        await(page::isFinishing);
        net.belmelor.kfwknight.bean.TakeawayOrderDetail order = shadowOf(page).getResultIntent()
                .getParcelableExtra(net.belmelor.kfwknight.ui.bind.TakeawayIdFragment.TAKEAWAY_ORDER_KEY);
        assertTrue("13700000000".equals(order.getReceiver_phone()));
    }

    @Test
    public void appealNeedsAReasonAndTheRulesThenItsResultIsPending() throws Exception {
        State.Order order = backend.state.orders.get(0);
        order.ownerUserId = courier.userId;
        // The appeal is for an order this courier has finished.
        order.status = State.DONE;
        // The first commit reads every extra under the key "".
        Activity appeal = Robolectric.buildActivity(net.belmelor.kfwknight.ui.overtime.AppealActivity.class,
                new Intent().putExtra("", order.shipId)).setup().get();
        ((TextView) appeal.findViewById(R.id.id_editor_detail)).setText("路上堵车");
        appeal.findViewById(R.id.btn_submit).performClick();
        // The condition never holds, so this waits the full 15 s for any answer before checking
        // that no dialog came up: text alone is not enough.
        await(() -> false);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        android.widget.CheckBox reason = appeal.findViewById(R.id.cb_ordertime_arrive_reason);
        try {
            reason.setChecked(true);
        } catch (RuntimeException blankColour) {
            // Color.parseColor("") of the first commit throws after the box is checked.
        }
        appeal.findViewById(R.id.btn_submit).performClick();
        // A reason without the rules box is still not enough.
        await(() -> false);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        ((android.widget.CheckBox) appeal.findViewById(R.id.cb_ordertime_rule)).setChecked(true);
        // With the rules box checked as well, the appeal is sent and its commit dialog shows.
        appeal.findViewById(R.id.btn_submit).performClick();
        await(() -> dialogShows(appeal.getString(R.string.appeal_commit)));
        assertTrue(dialogShows(appeal.getString(R.string.appeal_commit)));

        // The result screen, opened by ship id, shows the reason text the backend stored.
        Activity result = Robolectric.buildActivity(net.belmelor.kfwknight.ui.overtime.AppealCompleteActivity.class,
                new Intent().putExtra("ship_id", order.shipId)).setup().get();
        assertShows(result, "路上堵车");
    }

    @Test
    public void rulesPageShowsTheJoinRuleAndTheCaptainRenamesTheTeam() throws Exception {
        // The rules page shows the text on applying to the captain to join.
        Activity rules = Robolectric.buildActivity(JoinTeamRuleActivity.class).setup().get();
        assertShows(rules, "向队长申请加入战队");

        createTeam("闪电队");
        // The edit screen loads the team's current name before it is changed.
        CompileTeamtActivity edit = Robolectric.buildActivity(CompileTeamtActivity.class).setup().get();
        TextView name = edit.findViewById(R.id.et_team_name);
        await(() -> "闪电队".equals(name.getText().toString()));
        name.setText("雷霆队");
        edit.findViewById(R.id.tv_confirm_compile).performClick();
        // Saving finishes the edit screen; the ranking then shows the new name.
        await(edit::isFinishing);
        assertTrue(edit.isFinishing());

        Activity rank = Robolectric.buildActivity(TeamKnightRankActivity.class).setup().get();
        assertShows(rank, "雷霆队");
    }

    @Test
    public void moreScreenOpensTheFaqAndKeepsThePersonalisedAdsChoice() throws Exception {
        Activity more = Robolectric.buildActivity(net.belmelor.kfwknight.ui.profile.activity.MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_faq).performClick();
        // The FAQ opens a web page whose URL is the current host followed by the question path.
        Intent page = shadowOf(more).getNextStartedActivity();
        net.belmelor.kfwknight.ui.helper.WebPageController web = page.getParcelableExtra("key_web_content");
        assertTrue(web.getUrl(), web.getUrl().equals(RequestFactory.getHost() + "/flow/view/question"));

        com.selveno.storage.user.UserCommonState ads = com.gallatec.multi.MultiData.DATA.get(com.selveno.storage.user.UserCommonState.class);
        boolean before = ads.getPersonaliseSelect();
        // Each click flips the stored personalised-ads choice, so two clicks return it to where it
        // began.
        more.findViewById(R.id.rl_personalise).performClick();
        assertTrue(ads.getPersonaliseSelect() != before);
        more.findViewById(R.id.rl_personalise).performClick();
        assertTrue(ads.getPersonaliseSelect() == before);
    }

    @Test
    public void advancedSettingStartsFromItsDefaultAndIsStoredForTheAccount() throws Exception {
        // A plain Activity with a FrameLayout given the fl_container id hosts the fragment.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(host);
        container.setId(R.id.fl_container);
        host.setContentView(container);
        android.preference.PreferenceFragment settings = net.belmelor.kfwknight.ui.bind.AdvanceSettingFragment.newInstance(0);
        host.getFragmentManager().beginTransaction().add(R.id.fl_container, settings).commitNow();
        String key = host.getString(R.string.vibrate);
        android.preference.CheckBoxPreference vibrate = (android.preference.CheckBoxPreference) settings.findPreference(key);
        // Vibration starts checked.
        assertTrue(vibrate.isChecked());

        org.robolectric.util.ReflectionHelpers.callInstanceMethod(vibrate, "onClick");

        assertTrue(!vibrate.isChecked());
        // Stored as false under the mobile followed by the key; getBoolean's default of true means
        // a missing entry would fail here.
        assertTrue(!PrefsHelper.getBoolean(courier.mobile + key, true));
    }

    @Test
    public void merchantEntryQuotesThePriceForThePickedReceiverAndWantsTheOrderPhoto() throws Exception {
        Activity page = Robolectric.buildActivity(net.belmelor.kfwknight.ui.NewPageActivity.class, new Intent()
                .putExtra("fragmentName", net.belmelor.kfwknight.ui.bind.CourierEntryFragment.class.getName())
                .putExtra("intent_back", "")).setup().get();
        // The courier-entry page shows the merchant's name once loaded.
        assertShows(page, "Noodle House");

        page.findViewById(R.id.ll_send_addr).performClick();
        // The address row starts SelectAddressActivity for a result, answered here with a receiver
        // point, address and phone.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(pick.intent.getComponent().getClassName().endsWith("SelectAddressActivity"));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("lat", 39.9602).putExtra("lon", 116.4101)
                .putExtra("addr", "8 Garden Road").putExtra("addr_name", "Garden").putExtra("phone", "13700000000"));
        // 5.0 km from the merchant: 5 yuan for 3 km and 1.5 a started km after.
        assertShows(page, "5.0km");
        // Two started kilometres past the first three: 5 + 2 × 1.5 = 8.0.
        assertShows(page, "8.0");

        page.findViewById(R.id.btn_send).performClick();
        // Sending without an order photo is stopped with a toast asking for one.
        assertTrue("请拍摄订单照片".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
