/*
 * Orders the list in place by ascending drag order and passes it to the listener, which is called
 * even when the list is null. Collections.sort is stable, so items with equal drag orders keep
 * their current sequence.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DragSortStrategy extends AbsSortStrategy {
    public DragSortStrategy(SortItem item, List<? extends ISortData> data){
        super(item, data);
    }

    @Override
    public void sort(OnSortListener listener) {
        if (data != null){
            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {
                    return o1.getDragOrder() - o2.getDragOrder();
                }
            });
        }
        if (listener != null){
            listener.onSortResult(data);
        }
    }
}
