/*
 * Sorts the shared data list in place by one of three time strings, chosen by itemId 201, 202 or
 * 203. The order is ascending when positive is true and descending otherwise. The same list object
 * is then passed to the listener.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimeSortStrategy extends AbsSortStrategy{

    public TimeSortStrategy(SortItem item, List<? extends ISortData> data) {
        super(item, data);
    }

    @Override
    public void sort(OnSortListener listener) {
        // Any other itemId leaves the list unsorted and the listener is not called.
        if (item.itemId == 201) {
            // 开始时间
            sortedByStart(item, this.data, listener);
        } else if (item.itemId == 202) {
            // 取单时间
            sortedByPickup(item, this.data, listener);
        } else if (item.itemId == 203) {
            // 结束时间
            sortedByFinish(item, this.data, listener);
        }
    }

    private void sortedByFinish(SortItem item, List<? extends ISortData> data, OnSortListener listener) {
        if (data != null) {
            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {
                    // Times compare as strings ignoring case, so order follows characters rather
                    // than parsed times; multiplying by -1 reverses it when positive is false.
                    return o1.getFinishTime().compareToIgnoreCase(o2
                            .getFinishTime()) * (item.positive ? 1 : -1);
                }
            });
        }
        // The listener is called even when data is null.
        if (listener != null) {
            listener.onSortResult(data);
        }
    }

    private void sortedByPickup(SortItem item, List<? extends ISortData> data, OnSortListener listener) {
        if (data != null) {
            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {
                    return o1.getPickupTime().compareToIgnoreCase(o2.getPickupTime()) * (item.positive ? 1 : -1);
                }
            });
        }
        if (listener != null) {
            listener.onSortResult(data);
        }
    }

    private void sortedByStart(SortItem item, List<? extends ISortData> data, OnSortListener listener) {
        if (data != null) {

            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {

                    // isNew and spm always sort descending whatever the direction. For example, o1
                    // isNew 0 and o2 isNew 1 gives 1, putting o2 first. Only ties on both fall
                    // through to start time, which follows positive.
                    int compare = o2.getIsNew() - o1.getIsNew();
                    if (compare == 0) {
                        compare = o2.getSpm() - o1.getSpm();
                    }

                    return compare == 0 ?
                            o1.getStartTime().compareToIgnoreCase(o2.getStartTime()) * (item.positive ? 1 : -1) : compare;
                }
            });
        }
        if (listener != null) {
            listener.onSortResult(data);
        }
    }
}
