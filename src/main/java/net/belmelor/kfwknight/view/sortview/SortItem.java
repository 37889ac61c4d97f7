/*
 * One sort choice: a label, its group and item ids, a selected flag that starts false, and a
 * direction flag.
 */
package net.belmelor.kfwknight.view.sortview;

public class SortItem {
    public String name;
    public int groupId;
    public int itemId;
    public boolean selected;
    //true正向 false反向
    public boolean positive;

    public SortItem(String name, int groupId, int itemId, boolean positive) {
        this.name = name;
        this.groupId = groupId;
        this.itemId = itemId;
        this.positive = positive;
    }

}
