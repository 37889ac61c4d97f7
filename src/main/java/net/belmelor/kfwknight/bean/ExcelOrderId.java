/*
 * Serializable wrapper holding one sub-order id as a string, set only by the constructor.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class ExcelOrderId implements Serializable {
    public String ship_id;

    public ExcelOrderId(String id) {
        this.ship_id = id;
    }
}
