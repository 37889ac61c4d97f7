/*
 * Base for sort strategies: it holds the chosen sort item and the list that each subclass's sort
 * reorders in place.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.List;

public abstract class AbsSortStrategy {
    protected SortItem item;
    protected List<? extends ISortData> data;
    public AbsSortStrategy(SortItem item, List<? extends ISortData> data){
        this.item = item;
        this.data = data;
    }

    abstract void sort(OnSortListener listener);
}
