/*
 * Lazily created single instance that picks a sort strategy. Group 100 gets the distance strategy,
 * 200 the time strategy and any other group the default one. A separate method builds the
 * drag-order strategy with no selected item.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.List;

public class SortedFactory {
    private static SortedFactory instance;

    private SortedFactory(){}

    /**
     * The second null check inside the lock stops a thread that waited on the lock from replacing
     * an instance another thread made meanwhile.
     */
    public static SortedFactory getInstance() {
        if (instance == null) {
            synchronized (SortedFactory.class) {
                if (instance == null) {
                    instance = new SortedFactory();
                }
            }
        }
        return instance;
    }

    public AbsSortStrategy createStrategyByGroupID(SortItem selectItem, List<? extends ISortData> data) {

        // Throws on a null item or null list; SortView checks both before calling.
        if (selectItem == null || data == null){
            throw new IllegalArgumentException("item or data should not be null");
        }

        if (selectItem.groupId == 100) {
            return new DistanceSortStrategy(selectItem, data);
        } else if (selectItem.groupId == 200) {
            return new TimeSortStrategy(selectItem, data);
        } else {
            return new DefaultSortStrategy(selectItem, data);
        }
    }
    public AbsSortStrategy createStrategyByLastDrag(List<? extends ISortData> data) {
        return new DragSortStrategy(null, data);
    }
}
