/*
 * Plain holder of an order id string and two ints, type and ship_id; it does not extend
 * BaseResponse. The unset ints read as 0 and the unset id as null. Each setter overwrites its
 * field with no checks.
 */
package net.belmelor.kfwknight.bean;

public class GrabTransferOrderBean {

    private String order_id;
    private int type;
    private int ship_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getType() {
        return type;
    }

    public int getShip_id() {
        return ship_id;
    }
}
