package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static net.belmelor.kfwknight.ui.bind.MineTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import stubs.server.BackendServer;
import stubs.server.State;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet's record pages and the month orders, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static BaseQuickAdapter<?, ?> listOf(Activity activity) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.order_recycler)).getAdapter();
    }

    @Test
    public void incomeRecordsOfTodayAreListedWithTheMonthSums() throws Exception {
        Activity activity = Robolectric.buildActivity(NewPageActivity.class,
                page(IncomeHistoryFragment.class).putExtra("key_which", 1)).setup().get();
        idleUntil(() -> listOf(activity).getData().size() == 2);

        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count_month)).getText().toString());
        assertEquals("120.5", ((TextView) activity.findViewById(R.id.tv_income_month)).getText().toString());
    }

    @Test
    public void myOrderCompletedTodayIsListed() throws Exception {
        State.Order order = backend.state.orders.get(1);
        order.ownerUserId = backend.state.courier(MineTestSupport.MOBILE).userId;
        order.status = State.DONE;

        Activity activity = Robolectric.buildActivity(NewPageActivity.class, page(OrderHistoryFragment.class)).setup().get();
        idleUntil(() -> listOf(activity).getData().size() == 1);

        assertEquals("共完成1单", ((TextView) listOf(activity).getHeaderLayout().findViewById(R.id.tv_val)).getText().toString());
    }

    @Test
    public void bankCardIsBoundWithABankFromTheServersList() throws Exception {
        Activity bind = Robolectric.buildActivity(NewPageActivity.class, page(BindBankCardFragment.class)).setup().get();
        bind.findViewById(R.id.ll_bank).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog banks = ShadowDialog.getLatestDialog();
        NumberPicker picker = banks.findViewById(R.id.number_picker);
        assertEquals("中国农业银行", picker.getDisplayedValues()[1]);
        picker.setValue(1);
        banks.findViewById(R.id.tv_submit).performClick();
        assertEquals("中国农业银行", ((TextView) bind.findViewById(R.id.tv_bank)).getText().toString());
        ((TextView) bind.findViewById(R.id.et_id)).setText("6222000011112222");
        ((TextView) bind.findViewById(R.id.tv_addresses)).setText("广东省,深圳市");
        bind.findViewById(R.id.btn_submit).performClick();
        idleUntil(bind::isFinishing);

        Activity accounts = Robolectric.buildActivity(NewPageActivity.class, page(BindAccountFragment.class)).setup().get();
        TextView cardId = accounts.findViewById(R.id.tv_bank_id);
        idleUntil(() -> "6222000011112222".equals(cardId.getText().toString()));
        assertEquals("中国农业银行", ((TextView) accounts.findViewById(R.id.tv_bank)).getText().toString());
    }

    @Test
    public void bankRowTellsOfTheFailureWhenTheBankListCannotBeFetched() throws Exception {
        backend.stop();
        int toasts = ShadowToast.shownToastCount();
        Activity bind = Robolectric.buildActivity(NewPageActivity.class, page(BindBankCardFragment.class)).setup().get();
        // the failed request tells of itself first; the bank row is tapped after that
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        bind.findViewById(R.id.ll_bank).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("获取银行列表失败", ShadowToast.getTextOfLatestToast());
    }
}
