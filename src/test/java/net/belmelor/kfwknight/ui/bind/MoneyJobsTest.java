package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static net.belmelor.kfwknight.ui.bind.MineTestSupport.page;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
}
