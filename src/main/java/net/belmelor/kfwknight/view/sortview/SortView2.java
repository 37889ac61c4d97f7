/*
 * The same two-button bar and shared dropdown as the sorting view, but it does not sort local data
 * or write preferences. The chosen option is turned into one integer code, which goes to an
 * OnSortListener2 so the caller can do the ordering. Title colours and single selection across
 * both groups are kept the same way.
 */
package net.belmelor.kfwknight.view.sortview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.R;

public class SortView2 extends LinearLayout{

    private static final int DISTANCE = 1;
    private static final int TIME = 2;

    private SortPopupWindow popupWindow;
    private PopItemAdapter itemAdapter;
    /**
     * The adapter's backing list; it is refilled in place per group rather than replaced, so the
     * adapter keeps seeing it.
     */
    private List<SortItem> popItems = new ArrayList<>();
    /**
     * Every option of both groups, sharing objects with popItems so selected flags agree.
     */
    private final List<SortItem> sortItems = new ArrayList<>();
    private String category;

    private View sortAnchor;
    private TextView textDistance, textTime;

    public SortView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortView2(Context context) {
        super(context);
        init(context);
    }

    private OnSortListener2 listener;
    private OnSortPlanListener planListener;

    /**
     * Maps group and direction to a code. Group 100 gives 2 when positive and 3 otherwise; group
     * 200 gives 0 when positive and 1 otherwise. Any other group leaves 0, the same as ascending
     * time. For example, groupId 100 with positive false sends 3. Nothing is sent without a
     * listener.
     */
    private void covert2ServerTypeAndCallback(SortItem item) {
        int delivery_type = 0;
        if (item.groupId == 100) {
            delivery_type = item.positive ? 2 : 3;
        } else if (item.groupId == 200) {
            delivery_type = item.positive ? 0 : 1;
        }
        if (listener != null) {
            listener.onSortItemSelect(delivery_type);
        }
    }

    /**
     * Reuses the same list object so the adapter constructed with it shows the filtered group.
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
     * Group 100 highlights the distance text and 200 the time text; other ids highlight neither.
     */
    private void setTitleColorByGroupId(int groupId) {
        if (textDistance != null && textTime != null) {
            textDistance.setTextColor(getResources().getColor(groupId == 100 ? R.color.qf_yellow : R.color.qf_title));
            textTime.setTextColor(getResources().getColor(groupId == 200 ? R.color.qf_yellow : R.color.qf_title));
        }

    }

    /**
     * Builds the popup on first use only; later calls refill the items for the clicked button's
     * group and show it again under the anchor.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showPopWindow(final int type) {
        if (popupWindow == null) {
            RecyclerView rv = new RecyclerView(getContext());
            rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rv.setBackgroundColor(getResources().getColor(R.color.white));
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.addItemDecoration(new ItemDecoration());
            itemAdapter = new PopItemAdapter(popItems);
            // Clears every selected flag before marking the picked one, then sends its code and
            // closes the popup.
            itemAdapter.setListener(sortItem -> {

                setTitleColorByGroupId(sortItem.groupId);

                for (SortItem item : sortItems) {
                    item.selected = false;
                }
                sortItem.selected = true;
                covert2ServerTypeAndCallback(sortItem);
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

    public void setOnSortListener(OnSortListener2 listener) {
        this.listener = listener;
    }

    public void setOrderCategory(String category) {
        this.category = category;
    }

    /**
     * Only this call makes the plan button visible; the click handler set in init reads
     * planListener at click time.
     */
    public void setPlanListener(OnSortPlanListener listener) {
        View view = findViewById(R.id.route_plan);
        view.setVisibility(VISIBLE);
        planListener = listener;
    }

    /**
     * A null list leaves the existing options in place.
     */
    public void setSortItems(List<SortItem> items) {
        if (items != null) {
            sortItems.clear();
            sortItems.addAll(items);
        }
    }
}
