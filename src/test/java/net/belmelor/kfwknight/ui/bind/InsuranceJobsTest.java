/*
 * Pays for service insurance through PayDialogFragment, hosted in a NewPageActivity that shows
 * InsuranceHistoryFragment, then reads the records back from that fragment. payFromWallet shows
 * the dialog synchronously and clicks its buy button. It returns the dialog so a test can check
 * that the dialog stayed up. Each test gets its own logged-in BackendServer, so the record list
 * starts empty. The refused case also shows that a failed payment leaves later, cheaper payments
 * possible.
 */
package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static net.belmelor.kfwknight.ui.bind.MineTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import stubs.server.BackendServer;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.MyInsuranceBean;
import net.belmelor.kfwknight.ui.NewPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Service insurance paid from the wallet, and its records, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the pay sheet for a product and pays from the wallet. */
    private PayDialogFragment payFromWallet(String productNo, float price) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(NewPageActivity.class, page(InsuranceHistoryFragment.class)).setup().get();
        // The product number and price are what the server is asked to charge; the third argument
        // is passed empty.
        PayDialogFragment pay = PayDialogFragment.newInstance(productNo, price, "");
        // showNow commits at once, unlike show, so getDialog is non-null when the buy button is
        // looked up just below.
        pay.showNow(host.getSupportFragmentManager(), "InsurePayDialog");
        // The app takes one tap a second (DebouncedClickListener), across screens and tests.
        Thread.sleep(1000);
        pay.getDialog().findViewById(R.id.tv_buy).performClick();
        return pay;
    }

    @Test
    public void insurancePaidFromTheWalletIsRecorded() throws Exception {
        payFromWallet("P7", 15f);
        // The payment answer arrives asynchronously on the main looper, so the toast text is
        // polled rather than read once.
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        NewPageActivity records = Robolectric.buildActivity(NewPageActivity.class, page(InsuranceHistoryFragment.class)).setup().get();
        ListView list = records.findViewById(R.id.listView_insurance_history);
        // Waits for exactly one record, the one paid just above, because the backend is restarted
        // for each test.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The price is a float, and the 0.001 delta absorbs float rounding when 15 is compared.
        assertEquals(15f, ((MyInsuranceBean.MyInsurance) list.getAdapter().getItem(0)).getPrice(), 0.001);
    }

    @Test
    public void walletPaymentIsRefusedWhenTheBalanceIsShort() throws Exception {
        // 150 is more than the seeded wallet holds, so the server refuses this payment.
        PayDialogFragment pay = payFromWallet("P30", 150f);
        idleUntil(() -> "钱包余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment leaves the dialog attached instead of dismissing it.
        assertTrue(pay.isAdded());
        // Builds a new host and dialog and again waits the one-second debounce. Its success shows
        // that a short balance does not block a later payment the wallet can cover.
        payFromWallet("P1", 3f);
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
