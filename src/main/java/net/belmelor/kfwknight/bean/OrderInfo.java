/*
 * Holds one order line item as a serializable title, price and count. Price is kept as a String,
 * so any arithmetic on it needs parsing first. This class is separate from the OrderInfo interface
 * in the ui package that OrderDetailBean imports.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String title;
    private String price;
    private int nums;

    public int getNums() {
        return nums;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
