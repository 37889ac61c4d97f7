/*
 * Defines group and item ids for the sort choices and builds the four-entry menus for three order
 * states. Each menu pairs two distance entries with two time entries, one for each direction.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.ArrayList;
import java.util.List;

public class SortConstant {
    //  距离
    public static final int group_id_distance = 100;
    public static final int item_id_distance_pickup = 101;
    public static final int item_id_distance_receive = 102;
    //  时间
    public static final int group_id_time = 200;
    public static final int item_id_time_start = 201;
    public static final int item_id_time_pickup = 202;
    public static final int item_id_time_finish = 203;


    public static List<SortItem> createSortItemsForStateOnGoing(){
        // Each call builds new SortItem objects, so setting selected on one returned list leaves
        // other lists untouched.
        List<SortItem> list = new ArrayList<>();
        list.add(new SortItem("按收货地由近到远", group_id_distance, item_id_distance_receive, true));
        list.add(new SortItem("按收货地由远到近", group_id_distance, item_id_distance_receive, false));

        list.add(new SortItem("按完成时间最近", group_id_time, item_id_time_finish, true));
        list.add(new SortItem("按完成时间最远", group_id_time, item_id_time_finish, false));
        return list;
    }

    public static List<SortItem> createSortItemsForStateTakeOrder(){
        List<SortItem> list = new ArrayList<>();
        list.add(new SortItem("按取货地由近到远", group_id_distance, item_id_distance_pickup, true));
        list.add(new SortItem("按取货地由远到近", group_id_distance, item_id_distance_pickup, false));
        // Unlike the other menus, the first time entry here has positive false and the second has
        // positive true.
        list.add(new SortItem("按发单时间最近", group_id_time, item_id_time_start, false));
        list.add(new SortItem("按发单时间最远", group_id_time, item_id_time_start, true));
        return list;
    }

    public static List<SortItem> createSortItemsForStateWaitStart(){
        List<SortItem> list = new ArrayList<>();
        list.add(new SortItem("按取货地由近到远", group_id_distance, item_id_distance_pickup, true));
        list.add(new SortItem("按取货地由远到近", group_id_distance, item_id_distance_pickup, false));
        list.add(new SortItem("按取货时间最近", group_id_time, item_id_time_pickup, true));
        list.add(new SortItem("按取货时间最远", group_id_time, item_id_time_pickup, false));
        return list;
    }

}
