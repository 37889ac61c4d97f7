/*
 * Strategy that leaves the list untouched and never calls the listener, whatever item is chosen.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.List;

public class DefaultSortStrategy extends AbsSortStrategy {

    public DefaultSortStrategy(SortItem item, List<? extends ISortData> data) {
        super(item, data);
    }

    @Override
    public void sort(OnSortListener listener) {
        //已有效拍数据默认是不做处理的
    }
}
