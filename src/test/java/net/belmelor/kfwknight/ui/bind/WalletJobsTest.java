/*
 * Runs the wallet flow: binding a payout account, withdrawing, then the history list, with a
 * freshly logged-in BackendServer for each test. openWallet doubles as a balance check: it builds
 * the wallet screen and waits until its amount text equals the expected string, and otherwise
 * fails at the idleUntil timeout. The withdrawal screen is built either from the intent the wallet
 * started or from a hand-made intent carrying EXTRA_AMOUNT. The hand-made intent lets the screen's
 * own checks be tested apart from the server's balance check.
 */
package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static net.belmelor.kfwknight.ui.bind.MineTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import stubs.server.BackendServer;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetWDHistoryBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.profile.activity.WithDrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, payout account and withdrawal, through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by id; a missing id throws a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the wallet and waits for it to show the balance. */
    private Activity openWallet(String balance) throws InterruptedException {
        Activity wallet = Robolectric.buildActivity(NewPageActivity.class, page(WalletFragment.class)).setup().get();
        // The comparison is exact text, so the expected balance must be written the way the screen
        // prints it, for example "120.5" and not "120.50".
        idleUntil(() -> balance.equals(text(wallet, R.id.tv_amount)));
        return wallet;
    }

    private void bindAlipay(String account) throws InterruptedException {
        Activity bind = Robolectric.buildActivity(NewPageActivity.class, page(BindAlipayFragment.class)).setup().get();
        ((TextView) bind.findViewById(R.id.et_id)).setText(account);
        bind.findViewById(R.id.btn_submit).performClick();
        // Finishing is the sign that the server stored the account.
        idleUntil(bind::isFinishing);
    }

    @Test
    public void withdrawingLowersTheBalanceAndShowsInTheHistory() throws Exception {
        // A payout account must be bound first; without one the wallet opens a dialog instead of
        // the withdrawal screen, as the last test shows.
        bindAlipay("courier@pay.example");
        Activity wallet = openWallet("120.5");
        wallet.findViewById(R.id.btn_withdraw).performClick();
        // The wallet starts the withdrawal screen asynchronously, so the started intent is polled
        // for.
        idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), next.getComponent().getClassName());

        // Reuses the wallet's own intent, so the screen gets exactly the extras the wallet put in
        // it.
        Activity withdraw = Robolectric.buildActivity(WithDrawActivity.class, next).setup().get();
        // The payout method shown comes from the account bound at the start of the test.
        assertEquals("支付宝", text(withdraw, R.id.tv_pay_id));
        ((TextView) withdraw.findViewById(R.id.ed_account)).setText("50");
        withdraw.findViewById(R.id.btn_submit).performClick();
        idleUntil(withdraw::isFinishing);

        // 120.5 minus the 50 withdrawn gives 70.5, which confirms the server took the money off
        // the balance.
        openWallet("70.5");
        Activity history = Robolectric.buildActivity(NewPageActivity.class, page(WithdrawHistoryFragment.class)).setup().get();
        ExpandableListView list = history.findViewById(R.id.lv_wd_history);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        // One child under group 0: the withdrawal just made is the only history entry on a fresh
        // backend.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // The history keeps two decimals, so 50 comes back as "50.00".
        assertEquals("50.00", ((GetWDHistoryBean.HistoryEntity) list.getExpandableListAdapter().getChild(0, 0)).getAmount());
    }

    @Test
    public void withdrawalBelowTheMinimumIsNotSentAndTheServerRefusesMoreThanTheBalance() throws Exception {
        bindAlipay("courier@pay.example");
        // Only EXTRA_AMOUNT is set; the screen caps and checks what is typed against this balance.
        Intent intent = new Intent().putExtra(WithDrawActivity.EXTRA_AMOUNT, "120.5");
        Activity withdraw = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
        TextView amount = withdraw.findViewById(R.id.ed_account);

        amount.setText("20");
        withdraw.findViewById(R.id.btn_submit).performClick();
        // 20 is under the minimum, so the screen refuses it before any request is sent; the toast
        // is already there without idling.
        assertEquals("提现金额必须大于30.0元", ShadowToast.getTextOfLatestToast());
        // A lone "." is no amount.
        amount.setText(".");
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // More than the balance is cut down to it as it is typed.
        amount.setText("500");
        // The cap rewrites the field to the balance as soon as the text changes.
        assertEquals("120.5", amount.getText().toString());

        // The balance the screen was given may be stale: the server checks it again.
        intent.putExtra(WithDrawActivity.EXTRA_AMOUNT, "1000");
        // Reusing the intent with 1000 lets 500 pass the screen's cap, so only the server, which
        // still holds 120.5, can refuse it.
        Activity stale = Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
        ((TextView) stale.findViewById(R.id.ed_account)).setText("500");
        stale.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused withdrawal keeps the screen open for another try.
        assertFalse(stale.isFinishing());
        // The balance is still 120.5, so the refused request took nothing.
        openWallet("120.5");
    }

    @Test
    public void withdrawingWithNoPayoutAccountAsksToBindOne() throws Exception {
        Activity wallet = openWallet("120.5");
        wallet.findViewById(R.id.btn_withdraw).performClick();
        // No account is bound in this test, so the withdraw button leads to a dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("请先绑定收款账户", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString());
        // No screen was started, so the refusal happened before any navigation.
        assertNull(shadowOf(wallet).peekNextStartedActivity());
    }
}
