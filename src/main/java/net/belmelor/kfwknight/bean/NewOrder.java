/*
 * Entry for a new order holding a list of orders, a single order_data used only for identity,
 * float amounts (expense, bonus, tips), an order-set id and a type. equals and hashCode look only
 * at order_data. Two entries with different lists or amounts are therefore equal when their
 * order_data objects are equal, and any two entries with null order_data are equal.
 */
package net.belmelor.kfwknight.bean;

import java.util.ArrayList;

public class NewOrder {

    /**
     * Not part of equality; two entries with different lists can still compare equal.
     */
    private ArrayList<Order> order_list;

    /*
     * 只用于 equals / hashCode 比较
     * */
    private Order order_data;

    /**
     * The float amounts carry float rounding and play no part in equality.
     */
    private float order_expense;

    private int order_set_id;

    private int type;

    private float order_bonus;
    private float order_tips;

    public ArrayList<Order> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(ArrayList<Order> order_list) {
        this.order_list = order_list;
    }

    public Order getOrder_data() {
        return order_data;
    }

    /**
     * Replaces the object that equals and hashCode depend on, so changing it while the entry sits
     * in a HashSet or HashMap leaves it filed under the old hash.
     */
    public void setOrder_data(Order new_order) {
        this.order_data = new_order;
    }

    public float getOrder_expense() {
        return order_expense;
    }

    public void setOrder_expense(float order_expense) {
        this.order_expense = order_expense;
    }

    public int getOrder_set_id() {
        return order_set_id;
    }

    public void setOrder_set_id(int order_set_id) {
        this.order_set_id = order_set_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getOrder_bonus() {
        return order_bonus;
    }

    public void setOrder_bonus(float order_bonus) {
        this.order_bonus = order_bonus;
    }

    public float getOrder_tips() {
        return order_tips;
    }

    public void setOrder_tips(float order_tips) {
        this.order_tips = order_tips;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewOrder newOrder = (NewOrder) o;

        // Delegates entirely to Order.equals; two null order_data values count as equal.
        return order_data != null ? order_data.equals(newOrder.order_data) : newOrder.order_data == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only order_data, with 0 for null; this holds only while
        // Order's hashCode agrees with its equals.
        return order_data != null ? order_data.hashCode() : 0;
    }
}
