/*
 * Wraps a serializable list of this package's OrderInfo items; the list is returned as held, not
 * copied, and is null on a new instance until set.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfoJson implements Serializable {

    private ArrayList<OrderInfo> items;

    public ArrayList<OrderInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderInfo> items) {
        this.items = items;
    }
}
