/*
 * Plain holder of an order number string and a content string.
 */
package net.belmelor.kfwknight.bean;

public class SpiderDetail {
    public String order_no;
    public String content;

}
