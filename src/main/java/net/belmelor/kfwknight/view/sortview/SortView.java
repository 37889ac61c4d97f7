/*
 * A bar with distance and time buttons, each opening one shared dropdown of the sort options in
 * its group (100 or 200). Picking an option marks it as the only selected one and saves it as JSON
 * under the category key. It also deletes any saved drag order and reorders the attached data
 * through a strategy from SortedFactory. preOrderByLastSaveItem restores on start, using the saved
 * drag order if there is one and otherwise the saved option. It relies on setOrderCategory,
 * setItemData and setSortItems being called first.
 */
package net.belmelor.kfwknight.view.sortview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class SortView extends LinearLayout{

    /**
     * Button types passed to showPopWindow: DISTANCE lists the options of group 100 and TIME those
     * of group 200.
     */
    private static final int DISTANCE = 1;
    private static final int TIME = 2;

    private SortPopupWindow popupWindow;
    private PopItemAdapter itemAdapter;
    /**
     * The list the adapter was built on; filterSortItemsByGroupId refills this same object, so the
     * adapter sees each newly chosen group.
     */
    private List<SortItem> popItems = new ArrayList<>();
    /**
     * All options of both groups; popItems holds the same objects, so a selected flag set through
     * one list shows in the other.
     */
    private final List<SortItem> sortItems = new ArrayList<>();
    /**
     * Preferences key for the saved option, and with the "drag_order_" prefix for the saved drag
     * order.
     */
    private String category;

    private View sortAnchor;
    private TextView textDistance, textTime;

    public SortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortView(Context context) {
        super(context);
        init(context);
    }

    private OnSortListener listener;
    private OnSortPlanListener planListener;
    private List<? extends ISortData> data;

    /**
     * Runs only with a non-null item and at least two data items; otherwise no strategy is built
     * and the listener gets no callback.
     */
    private void doSort(SortItem item ) {
        if (item == null) {
            return;
        }
        if (data != null && data.size() >= 2) {
            SortedFactory.getInstance().createStrategyByGroupID(item, data).sort(listener);
        }
    }

    private void doSortByLastDragOrder() {
        if (data != null && data.size() >= 2) {
            SortedFactory.getInstance().createStrategyByLastDrag(data).sort(listener);
        }
    }

    /**
     * Clears and refills popItems instead of making a new list, because the adapter keeps the
     * reference it was constructed with.
     */
    private List<SortItem> filterSortItemsByGroupId(int groupId) {
        if (popItems == null) {
            popItems = new ArrayList<>();
        }
        popItems.clear();
        for (SortItem item : sortItems) {
            if (item.groupId == groupId) {
                popItems.add(item);
            }
        }
        return popItems;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sort_layout, this);
        sortAnchor = findViewById(R.id.sort_anchor);
        textDistance = findViewById(R.id.sort_distance);
        View view = findViewById(R.id.route_plan);
        view.setOnClickListener(v -> {
            if (planListener != null) {
                planListener.onClickPlan(v);
            }
        });
        textDistance.setOnClickListener(v -> showPopWindow(DISTANCE));
        textTime = findViewById(R.id.sort_time);
        textTime.setOnClickListener(v -> showPopWindow(TIME));
    }

    /**
     * Group 100 colours the distance text yellow and 200 the time text; any other id leaves both
     * in the title colour.
     */
    private void setTitleColorByGroupId(int groupId) {
        if (textDistance != null && textTime != null) {
            textDistance.setTextColor(getResources().getColor(groupId == 100 ? R.color.qf_yellow : R.color.qf_title));
            textTime.setTextColor(getResources().getColor(groupId == 200 ? R.color.qf_yellow : R.color.qf_title));
        }

    }

    /**
     * The list, adapter and popup are built on the first click only and reused; each later click
     * just refills popItems for the button's group and shows the popup below the anchor.
     */
    private void showPopWindow(final int type) {
        if (popupWindow == null) {
            RecyclerView rv = new RecyclerView(getContext());
            rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rv.setBackgroundColor(getResources().getColor(R.color.white));
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.addItemDecoration(new ItemDecoration());
            itemAdapter = new PopItemAdapter(popItems);
            // Clearing selected on every option first leaves exactly one option marked across both
            // groups; removing the drag order makes the next restore use this saved option.
            itemAdapter.setListener(sortItem -> {

                setTitleColorByGroupId(sortItem.groupId);

                for (SortItem item : sortItems) {
                    item.selected = false;
                }
                sortItem.selected = true;
                PrefsHelper.putString(category, new Gson().toJson(sortItem));
                PrefsHelper.remove("drag_order_" + category);
                doSort(sortItem);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            rv.setAdapter(itemAdapter);

            popupWindow = new SortPopupWindow(rv);
            popupWindow.setOutsideTouchable(false);
            int[] location = new int[2];
            sortAnchor.getLocationOnScreen(location);
            popupWindow.setDarkStyle(-1);
            popupWindow.setFocusable(true);
            popupWindow.setDarkColor(Color.parseColor("#a0000000"));
            popupWindow.resetDarkPosition();
            popupWindow.darkBelow(sortAnchor);
        }

        if (type == DISTANCE) {
            popItems = filterSortItemsByGroupId(100);
        } else if (type == TIME) {
            popItems = filterSortItemsByGroupId(200);
        }
        itemAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(sortAnchor, 0, 0);
    }

    /**
     * A saved drag order wins over a saved option: the method returns after handling it, even when
     * parsing throws, so the saved option is then not applied.
     */
    public void preOrderByLastSaveItem() {
        String strDragOrder = PrefsHelper.getString("drag_order_" + category);
        if (data != null && !TextUtils.isEmpty(strDragOrder)) {
            try {
                Map<String, Integer> orders = new Gson().fromJson(strDragOrder, new TypeToken<Map<String, Integer>>() {}.getType());
                // Items missing from the saved map get 1001, 1002 and so on. For example, saved
                // {"A":0,"B":1} with data [C, A, D] gives C=1001, A=0, D=1002.
                int index = 1000;
                for (int i = 0; i < data.size(); ++i) {
                    if (orders.containsKey(data.get(i).getOrder_id())) {
                        data.get(i).setDragOrder(orders.get(data.get(i).getOrder_id()));
                    } else {
                        data.get(i).setDragOrder(++index);
                    }
                }
                doSortByLastDragOrder();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String lastSelected = PrefsHelper.getString(category);
        if (!TextUtils.isEmpty(lastSelected)) {
            try {
                SortItem item = new Gson().fromJson(lastSelected, SortItem.class);
                if (item == null) {
                    return;
                }

                setTitleColorByGroupId(item.groupId);

                // Options match on both itemId and direction; the deserialized item, not the
                // matched entry, is what doSort receives.
                for (SortItem sortItem : sortItems) {
                    if (sortItem.itemId == item.itemId
                            && sortItem.positive == item.positive) {
                        sortItem.selected = item.selected;
                    }
                }
                doSort(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setItemData(List<? extends ISortData> data) {
        this.data = data;
    }

    public void setOnSortListener(OnSortListener listener) {
        this.listener = listener;
    }

    public void setOrderCategory(String category) {
        this.category = category;
    }

    /**
     * The plan button becomes visible only here; its click handler from init forwards to whatever
     * listener is set.
     */
    public void setPlanListener(OnSortPlanListener listener) {
        View view = findViewById(R.id.route_plan);
        view.setVisibility(VISIBLE);
        planListener = listener;
    }

    /**
     * A null list keeps the current options.
     */
    public void setSortItems(List<SortItem> items) {
        if (items != null) {
            sortItems.clear();
            sortItems.addAll(items);
        }
    }
}
