/*
 * Sorts the list in place by pickup or receive distance, chosen by the item's itemId, then passes
 * the same list to the listener. Both orders put higher spm first and use distance only to break
 * spm ties.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistanceSortStrategy extends AbsSortStrategy {
    //按距离排序都是客户端进行处理
    public DistanceSortStrategy(SortItem item, List<? extends ISortData> data){
        super(item, data);
    }

    /**
     * Among equal spm, item.positive true sorts distance ascending and false descending. For
     * example, with distances 1.5 and 2.0 and positive false, Double.compare gives -1, times -1 is
     * 1, so 2.0 comes first.
     */
    private void sortedByPickup(final SortItem item, List<? extends ISortData> data, OnSortListener listener){
        if (data != null){
            //数据排序
            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {
                    //优先根据spm进行排序 降序排列
                    int result = o2.getSpm() - o1.getSpm();
                    //根据取货距离进行排序 默认升序(从小到大进行排序)
                    return result == 0 ? Double.compare(o1.getPickupDistance(), o2.getPickupDistance()) * (item.positive ? 1 : -1) : result;
                }
            });
        }
        // Called even when data is null, in which case the listener receives null.
        if (listener != null){
            listener.onSortResult(data);
        }
    }

    private void sortedByReceive(final SortItem item, List<? extends ISortData> data, OnSortListener listener){
        if (data != null){
            //数据排序
            Collections.sort(data, new Comparator<ISortData>() {
                @Override
                public int compare(ISortData o1, ISortData o2) {
                    //优先根据spm进行排序 降序排列
                    int result = o2.getSpm() - o1.getSpm();
                    //根据送货距离进行排序 默认升序(从小到大进行排序)
                    return result == 0 ? Double.compare(o1.getReceiveDistance(), o2.getReceiveDistance()) * (item.positive ? 1 : -1) : result;
                }
            });
        }
        if (listener != null){
            listener.onSortResult(data);
        }
    }

    @Override
    public void sort(OnSortListener listener) {
        int itemId = item.itemId;
        // Any itemId other than the two distance ids leaves the list unsorted and does not call
        // the listener.
        if (itemId == SortConstant.item_id_distance_pickup){
            sortedByPickup(item, data, listener);
        }else if (itemId == SortConstant.item_id_distance_receive){
            sortedByReceive(item, data, listener);
        }
    }
}
