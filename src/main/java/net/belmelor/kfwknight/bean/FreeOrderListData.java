/*
 * Holds a free-order list response: three NewOrder lists (assign_data, cdata, data), the counters
 * and id bounds cdata_max_id, count, index, is_insurance, max_ship_id and min_ship_id, and kind
 * and status strings. It implements Serializable, so Java serialization writes every field,
 * including each NewOrder in the three lists.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeOrderListData implements Serializable {
    /**
     * Serializing this object succeeds only if NewOrder is serializable too, since each list's
     * elements are written along with it. A null list is written as null.
     */
    private ArrayList<NewOrder> assign_data;
    private ArrayList<NewOrder> cdata;
    private int cdata_max_id;
    private int count;
    private ArrayList<NewOrder> data;
    private int index;
    private int is_insurance;
    private String kind;
    /**
     * max_ship_id and min_ship_id are stored separately, and nothing here checks that min does not
     * exceed max.
     */
    private int max_ship_id;
    private int min_ship_id;
    private String status;
    public ArrayList<NewOrder> getAssign_data() {
        return assign_data;
    }

    public void setAssign_data(ArrayList<NewOrder> assign_data) {
        this.assign_data = assign_data;
    }

    public ArrayList<NewOrder> getCdata() {
        return cdata;
    }

    public void setCdata(ArrayList<NewOrder> cdata) {
        this.cdata = cdata;
    }

    public int getCdata_max_id() {
        return cdata_max_id;
    }

    public void setCdata_max_id(int cdata_max_id) {
        this.cdata_max_id = cdata_max_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<NewOrder> getData() {
        return data;
    }

    public void setData(ArrayList<NewOrder> data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIs_insurance() {
        return is_insurance;
    }

    public void setIs_insurance(int is_insurance) {
        this.is_insurance = is_insurance;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getMax_ship_id() {
        return max_ship_id;
    }

    public void setMax_ship_id(int max_ship_id) {
        this.max_ship_id = max_ship_id;
    }

    public int getMin_ship_id() {
        return min_ship_id;
    }

    public void setMin_ship_id(int min_ship_id) {
        this.min_ship_id = min_ship_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
