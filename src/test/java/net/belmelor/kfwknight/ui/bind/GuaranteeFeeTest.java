/*
 * Drives the guarantee-fee payment screen under Robolectric against a BackendServer that is
 * started and logged in fresh for each test and stopped after it. openPayment builds the payment
 * activity and pumps the main looper until the screen either shows the amount or has already
 * started another screen. That lets one helper serve both the unpaid state and the paid state. The
 * test pays once, then reopens the screen to see that the server now reports the fee as paid.
 */
package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import stubs.server.BackendServer;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.guaranteefee.GuaranteeFeePaySucceedActivity;
import net.belmelor.kfwknight.ui.guaranteefee.GuaranteeFeePaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The guarantee fee paid from the wallet, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeFeeTest {

    /**
     * Fresh for each test; startAndLogin also points the request host at its port and stores the
     * login in the prefs.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Activity openPayment() throws InterruptedException {
        Activity pay = Robolectric.buildActivity(GuaranteeFeePaymentActivity.class).setup().get();
        TextView amount = pay.findViewById(R.id.tv_amount);
        // The wait has two exits. An unpaid courier gets the amount filled in, while a paid one is
        // sent on at once and the amount may stay empty. Without the second branch the paid case
        // would fail after the 15-second idleUntil budget.
        idleUntil(() -> amount.getText().length() > 0 || shadowOf(pay).peekNextStartedActivity() != null);
        return pay;
    }

    @Test
    public void feePaidFromTheWalletThenShowsAsPaid() throws Exception {
        Activity pay = openPayment();
        assertEquals("需缴纳保证金 : 100.0元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The screen finishes itself only after the server accepts the payment, so the toast is
        // read after that and not before.
        idleUntil(pay::isFinishing);
        assertEquals("缴纳成功", ShadowToast.getTextOfLatestToast());

        // Paid: the payment screen hands straight on to the paid-fee screen.
        Activity again = openPayment();
        // peekNextStartedActivity in openPayment only looked at this intent;
        // getNextStartedActivity takes it, so the same intent can start the paid screen below.
        Intent paid = shadowOf(again).getNextStartedActivity();
        assertEquals(GuaranteeFeePaySucceedActivity.class.getName(), paid.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(GuaranteeFeePaySucceedActivity.class, paid).setup().get();
        // The paid screen shows the same 100 without the ".0" that the payment screen printed, so
        // the two texts are compared separately.
        assertEquals("已缴纳保证金 : 100元", ((TextView) shown.findViewById(R.id.tv_amount)).getText().toString());
    }
}
