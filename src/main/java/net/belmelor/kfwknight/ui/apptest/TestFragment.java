/*
 * Shows a screen listing two app self-tests, push and location, and runs whichever one's button is
 * tapped. onActivityCreated builds the items and hands them, with this fragment as listener, to
 * AppTestAdapter. Each tap lands in onItemButtonClick, which picks or reuses an AppTestHandler and
 * starts it. Only the most recently started handler is tracked; it is destroyed when another test
 * starts, on the back key and in onDestroy.
 */
package net.belmelor.kfwknight.ui.apptest;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.AppTestItem;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.apptest.handler.AppTestHandler;
import net.belmelor.kfwknight.ui.apptest.handler.LocationTestHandler;
import net.belmelor.kfwknight.ui.apptest.handler.PushTestHandler;

public class TestFragment extends BaseFragment implements AppTestAdapter.OnItemButtonClickListener {

    public static final String TITLE = "APP测试";

    public static final String PUSH_TYPE = "push";
    public static final String LOCATION_TYPE = "location";

    private RecyclerView recyclerView;

    /**
     * Handler of the most recently started test, kept so its dialogs and listeners can be torn
     * down before another test or when the screen goes away.
     */
    private AppTestHandler currentHandler;

    @NonNull
    private AppTestItem createItem(String btnText, String desc) {
        AppTestItem item = new AppTestItem();
        item.setBtnText(btnText);
        item.setDes(desc);
        return item;
    }

    @NonNull
    private List<AppTestItem> buildItems() {
        List<AppTestItem> items = new ArrayList<>();
        items.add(createItem(
                "推送测试",
                "如果长时间收不到推送消息，可尝试推送测试，测试前请确保手机允许推送消息通知已打开，并已将媒体音量调到合适的音量。"
        ));

        items.add(createItem(
                "定位测试",
                "如果派单不及时，可尝试定位测试，测试前请确保已打开GPS。"
        ));
        return items;
    }

    @Override
    public void onItemButtonClick(AppTestItem item, int position) {
        // Because the cached handler is reused, tapping the same button again first resets that
        // handler before restarting it.
        if (currentHandler != null) {
            currentHandler.destroy();
        }

        // The handler is created on the first tap and cached on the item, so later taps reuse the
        // same instance and its state, such as PushTestHandler's in-flight flag. Any position
        // other than 0 or 1 returns without starting anything, and the previous handler is already
        // destroyed by then.
        AppTestHandler handler = item.getHandler();
        if (handler == null) {
            switch (position) {
                case 0:
                    handler = new PushTestHandler(getActivity());
                    break;
                case 1:
                    handler = new LocationTestHandler(getActivity());
                    break;
                default:
                    return;
            }
            item.setHandler(handler);
        }
        currentHandler = handler;
        handler.start();
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_test_items);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.list_divider_f2));
        recyclerView.addItemDecoration(itemDecoration);

        AppTestAdapter adapter = new AppTestAdapter(buildItems(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        if (currentHandler != null) {
            currentHandler.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only tears down the current test. The base class's return value still
        // decides whether the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentHandler != null) {
            currentHandler.destroy();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_test;
    }
}
