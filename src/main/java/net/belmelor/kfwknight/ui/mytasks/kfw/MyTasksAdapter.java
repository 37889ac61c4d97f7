/*
 * Backs a five-page pager of order lists, with one OrderListAdapter per status in the fixed order
 * FETCH, DELIVERY, DONE, ARREAR, CANCEL. setData stores the data, and notifyDataSetChanged copies
 * each status list into its adapter, creating the adapters on first use. The constructor calls
 * setData, so the adapters exist before any page is built. instantiateItem wraps each adapter in a
 * page with an optional sort bar, a search box and a drag-enabled RecyclerView, and records the
 * page in layouts by position. Typing in a search box goes through SearchTextWatcher and
 * SearchRunnable to searchOrders, while clearing it reloads the page from the stored data through
 * refreshAdapter.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderListBean;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.base.BaseRecyclerAdapter;
import net.belmelor.kfwknight.ui.dispatch.callback.CourierCallback;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;
import net.belmelor.kfwknight.ui.map.activity.RoadPlanActivity;
import net.belmelor.kfwknight.ui.rushorder.DragItemCallback;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.view.ContentSwitchLayout;
import net.belmelor.kfwknight.view.sortview.SortConstant;
import net.belmelor.kfwknight.view.sortview.SortView;

/** PagerAdapter that shows orders grouped by status. */
public class MyTasksAdapter extends PagerAdapter {
    /**
     * App-wide handler that SearchTextWatcher uses to post and cancel delayed searches; each
     * watcher removes only its own runnable.
     */
    final Handler handler = AppGlobals.getHandler();
    private Context context;
    /**
     * Last value given to setData; refreshAdapter and notifyDataSetChanged copy from it with
     * addAll, so filtering, sorting or dragging a page never changes these lists.
     */
    private OrderListBean.DataBean data;
    /**
     * Page adapters indexed by page position; created once in notifyDataSetChanged and reused each
     * time instantiateItem rebuilds that page.
     */
    private ArrayList<OrderListAdapter> adapters;
    /**
     * Live page views keyed by page position, filled in instantiateItem, pruned in destroyItem,
     * and walked by notifyDataSetChanged to reset search boxes and empty states.
     */
    private SparseArray<ContentSwitchLayout> layouts;
    /**
     * Receives clicks and commands from every page; while it is null, those events are dropped.
     */
    private ChildItemListener childItemListener;

    public MyTasksAdapter(Context context, OrderListBean.DataBean data) {
        this.context = context;
        setData(data);
    }

    /**
     * Gives the search row 5dp top and bottom and 16dp side margins, converted to pixels, and
     * binds its watcher to this page's adapter so each page searches only its own list.
     */
    private View createSearchView(OrderListAdapter orderListAdapter) {
        View searchView =
                LayoutInflater.from(context).inflate(R.layout.layout_rushorder_search, null);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dp2px(5);
        lp.bottomMargin = DensityUtils.dp2px(5);
        lp.leftMargin = DensityUtils.dp2px(16);
        lp.rightMargin = DensityUtils.dp2px(16);
        searchView.setLayoutParams(lp);
        EditText etSearch = searchView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new SearchTextWatcher(this, etSearch, orderListAdapter));
        return searchView;
    }

    /**
     * Only FETCH and DELIVERY get a sort bar, each with its own sort item set; any other status
     * gets null and instantiateItem adds no bar. The bar receives the same list object the adapter
     * displays.
     */
    private SortView createSortView(OrderStatus orderCategory, List<Order> orderList) {
        SortView sortView = null;
        if (orderCategory == OrderStatus.FETCH) {
            sortView = new SortView(context);
            sortView.setOrderCategory(OrderStatus.FETCH.name());
            sortView.setItemData(orderList);
            sortView.setSortItems(SortConstant.createSortItemsForStateWaitStart());
        } else if (orderCategory == OrderStatus.DELIVERY) {
            sortView = new SortView(context);
            sortView.setOrderCategory(OrderStatus.DELIVERY.name());
            sortView.setItemData(orderList);
            sortView.setSortItems(SortConstant.createSortItemsForStateOnGoing());
        }
        return sortView;
    }

    /**
     * Serializes the page's list with Gson in its current displayed order and opens the route plan
     * screen with that JSON.
     */
    private void openRoadPlan(OrderListAdapter adapter, View plan) {
        Gson gson = new Gson();
        RoadPlanActivity.start(context, gson.toJson(adapter.getDataList()));
    }

    /**
     * Runs when a page's search box becomes empty: it empties the page list and refills it from
     * the matching status list, so a null status list leaves the page empty. With no data set it
     * returns without touching the list. Exceptions are printed and swallowed, and the list stays
     * as far as it got.
     */
    @SuppressLint("NotifyDataSetChanged")
    final void refreshAdapter(final OrderListAdapter orderListAdapter) {
        if (data == null)
            return;
        try {
            orderListAdapter.getDataList().clear();
            if (orderListAdapter.getOrderCategory() == OrderStatus.FETCH) {
                if (data.getFetch() != null)
                    orderListAdapter.getDataList().addAll(data.getFetch());
            } else if (orderListAdapter.getOrderCategory() == OrderStatus.DELIVERY) {
                if (data.getDelivery() != null)
                    orderListAdapter.getDataList().addAll(data.getDelivery());
            } else if (orderListAdapter.getOrderCategory() == OrderStatus.DONE) {
                if (data.getDone() != null)
                    orderListAdapter.getDataList().addAll(data.getDone());
            } else if (orderListAdapter.getOrderCategory() == OrderStatus.ARREAR) {
                if (data.getArrear() != null)
                    orderListAdapter.getDataList().addAll(data.getArrear());
            } else if (orderListAdapter.getOrderCategory() == OrderStatus.CANCEL) {
                if (data.getCancel() != null)
                    orderListAdapter.getDataList().addAll(data.getCancel());
            }
            orderListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the page list to orders whose search text contains the keyword, sorted by the score
     * FuzzySearch.ratio gives keyword and text, highest first.
     */
    final void searchOrders(String keyword, final OrderListAdapter orderListAdapter) {
        // A null or empty page list has nothing to filter, so no work is scheduled.
        if (orderListAdapter.getDataList() == null || orderListAdapter.getDataList().isEmpty())
            return;
        // Filters the list the adapter shows at this moment, which can already be an earlier
        // search result, using a case-sensitive substring match. Filtering and sorting run on the
        // IO scheduler and the result is applied on the main thread. Example: with ratios 90 for A
        // and 70 for B, the comparator on (A, B) returns 70 - 90 = -20, so A comes first.
        io.reactivex.Observable.fromIterable(orderListAdapter.getDataList())
                .filter(it -> it.getSearchText().contains(keyword))
                .toSortedList((x, y) -> me.xdrop.fuzzywuzzy.FuzzySearch.ratio(keyword, y.getSearchText()) -
                        me.xdrop.fuzzywuzzy.FuzzySearch.ratio(keyword, x.getSearchText()))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Order>>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<Order> list) {
                        // Skips the update when this adapter has no context.
                        if (context == null)
                            return;
                        // toSortedList built the result as a separate list, so clearing the
                        // adapter's list here does not empty it.
                        orderListAdapter.getDataList().clear();
                        if (!list.isEmpty())
                            orderListAdapter.getDataList().addAll(list);
                        orderListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    }

                    // Errors are dropped and the page list stays as it was.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });

    }

    @Override
    public int getCount() {
        // Must match the five adapters built in notifyDataSetChanged; a larger count would make
        // instantiateItem index past the end of adapters.
        return 5;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only views are handled because instantiateItem returns the page view itself as the key.
        if (object instanceof View) {
            View view = (View) object;
            container.removeView(view);
            RecyclerView recyclerView = findRecyclerView(view);
            // Detaching unbinds the dead RecyclerView from the adapter, which lives on and is
            // bound again when the page is rebuilt.
            if (recyclerView != null)
                recyclerView.setAdapter(null);
            // The entry is removed only while it still maps to this view, so a page already
            // rebuilt at the same position keeps its entry.
            if (layouts != null && layouts.get(position) == view)
                layouts.remove(position);
        }
    }

    /**
     * Depth-first search of the view and its descendants for the first RecyclerView; returns null
     * when there is none.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView)
            return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Item count of one page, or 0 before the adapters exist or for a position outside 0..size-1;
     * for example, position 5 with five adapters returns 0.
     */
    public int getPageItemCount(int position) {
        if (adapters != null && position >= 0 && position <= adapters.size() - 1) {
            return adapters.get(position).getItemCount();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Builds the page top to bottom as sort bar, search box, then list, all inside a
        // ContentSwitchLayout that switches between this content and an empty view.
        final LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //获取对应的Adapter
        final OrderListAdapter adapter = adapters.get(position);
        // Listeners are set again on every rebuild because the adapter outlives its pages; a click
        // passes the page position as groupPosition and the row index as childPosition.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OrderItemClickListener() {
            @Override
            public void onItemClick(Object o, int pos) {
                if (childItemListener != null) {
                    childItemListener.onChildItemClick(adapter.getOrderCategory(), position, pos,
                            adapter.getItem(pos));
                }
            }
        });
        adapter.setItemButtonListener(new CourierCallback() {
            @Override
            public void onOrderAction(CommandMessage action) {
                if (childItemListener != null)
                    childItemListener.onChildCommand(action);
            }
        });
        // The sort listener only redraws the adapter, which then shows whatever order the list
        // shared with the sort bar now holds.
        final SortView sortView = createSortView(adapter.getOrderCategory(), adapter.getDataList());
        if (sortView != null) {
            sortView.preOrderByLastSaveItem();
            sortView.setOnSortListener(sortItem -> adapter.notifyDataSetChanged());
            sortView.setPlanListener(plan -> openRoadPlan(adapter, plan));
            contentView.addView(sortView);
        }
        final DragItemCallback itemCall = new DragItemCallback(adapter);
        // Rows can be dragged only on FETCH and DELIVERY pages, the same pages that get a sort
        // bar.
        if (adapter.getOrderCategory() == OrderStatus.FETCH || adapter.getOrderCategory() == OrderStatus.DELIVERY) {
            //是否可以拖动排序
            itemCall.setDragEnabled(true);
        } else {
            itemCall.setDragEnabled(false);
        }
        itemCall.setOnDropListener(new DragItemCallback.OnDropListener() {
            @Override
            public void onDrop() {
                // After each drop, each order id is mapped to its current row index and saved as
                // JSON under "drag_order_" plus the category. For example, rows a, b swapped
                // become b at 0 and a at 1. A repeated id keeps its last index.
                List<Order> list = adapter.getDataList();
                Map<String, Integer> map = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    map.put(list.get(i).getOrder_id(), i);
                }
                PrefsHelper.putString("drag_order_" + adapter.getOrderCategory(), new Gson().toJson(map));
            }
        });

        View searchView = createSearchView(adapter);
        contentView.addView(searchView);
        // The touch helper drives DragItemCallback on this RecyclerView; without it no drag starts
        // and the drop listener never runs.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCall);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        contentView.addView(recyclerView);

        // Created on the first page built.
        if (layouts == null)
            layouts = new SparseArray();
        ContentSwitchLayout switchLayout = new ContentSwitchLayout(context) {

            @Override
            public View setContentView() {
                return contentView;
            }
        };
        layouts.put(position, switchLayout);
        // The empty view is chosen from the item count at build time; later changes are applied
        // only by notifyDataSetChanged.
        boolean hasData = true;
        if (adapter.getItemCount() <= 0) {
            hasData = false;
        }
        switchLayout.setContentViewVisibility(hasData);
        switchLayout.setEmptyViewText("没有此类订单");
        container.addView(switchLayout);
        // Returns the page view as its own key, which isViewFromObject and destroyItem rely on.
        return switchLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        // Also serves as the data reload, since setData calls it after storing new data.
        super.notifyDataSetChanged();
        // The first call creates the five adapters, and their order in this list is the page
        // position used everywhere else; later calls keep the same adapters and only empty their
        // lists.
        if (adapters == null) {
            ArrayList<Order> fetchList = new ArrayList<>();
            ArrayList<Order> deliveryList = new ArrayList<>();
            ArrayList<Order> doneList = new ArrayList<>();
            ArrayList<Order> arrearList = new ArrayList<>();
            ArrayList<Order> farList = new ArrayList<>();

            OrderListAdapter fetchAdapter = new OrderListAdapter(context, fetchList, OrderStatus.FETCH);
            OrderListAdapter deliveryAdapter = new OrderListAdapter(context, deliveryList, OrderStatus.DELIVERY);
            OrderListAdapter doneAdapter = new OrderListAdapter(context, doneList, OrderStatus.DONE);
            OrderListAdapter arrearAdapter = new OrderListAdapter(context, arrearList, OrderStatus.ARREAR);
            OrderListAdapter cancelAdapter = new OrderListAdapter(context, farList, OrderStatus.CANCEL);

            adapters = new ArrayList<>();
            adapters.add(fetchAdapter);
            adapters.add(deliveryAdapter);
            adapters.add(doneAdapter);
            adapters.add(arrearAdapter);
            adapters.add(cancelAdapter);
        } else {
            for (OrderListAdapter adapter : adapters) {
                adapter.getDataList().clear();
            }
        }

        // With null data all five lists stay empty; otherwise each status list is copied into the
        // adapter at its page position.
        if (data != null) {
            adapters.get(0).getDataList().addAll(data.getFetch());
            adapters.get(1).getDataList().addAll(data.getDelivery());
            adapters.get(2).getDataList().addAll(data.getDone());
            adapters.get(3).getDataList().addAll(data.getArrear());
            adapters.get(4).getDataList().addAll(data.getCancel());
        }
        for (OrderListAdapter adapter : adapters) {
            adapter.cancelCountdowns();
            adapter.notifyDataSetChanged();
        }
        if (layouts != null) {
            for (int k = 0; k < layouts.size(); k++) {
                // keyAt(k) gives the page position, because pages are put with their position as
                // key.
                int i = layouts.keyAt(k);
                ContentSwitchLayout layout = layouts.valueAt(k);
                if (layout != null) {
                    EditText etSearch = layout.findViewById(R.id.et_search);
                    if (etSearch != null) {
                        // Clearing the text fires that page's SearchTextWatcher, which cancels its
                        // pending search and reloads the page through refreshAdapter.
                        etSearch.setText("");
                        etSearch.clearFocus();
                    }
                    // The empty state is recomputed from each adapter's count, with bounds checks
                    // so that a key outside the adapter list shows the empty view.
                    boolean show = adapters != null && i < adapters.size() && adapters.get(i) != null && adapters.get(i).getItemCount() > 0;
                    layout.setContentViewVisibility(show);
                }
            }
        }
    }

    public void setChildItemListener(ChildItemListener childItemListener) {
        this.childItemListener = childItemListener;
    }

    /**
     * Replaces the data and refills every page at once; passing null empties all five pages.
     */
    public void setData(OrderListBean.DataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Row events from any page; groupPosition is the page index 0 to 4 in the status order above.
     */
    public interface ChildItemListener {
        void onChildItemClick(OrderStatus orderCategory, int groupPosition, int childPosition, Order order);

        void onChildCommand(CommandMessage action);
    }
}
