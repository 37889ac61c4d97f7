/*
 * Read-only accessors for ship, order and order-set ids, an insured price and an integer list.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public interface IRushOrder {

    int getShipId();

    String getOrderId();

    int getOrderSetId();

    double getInsurePrice();

    List<Integer> getSReqList();
}
