/*
 * Defines the order exception codes as plain int constants: 0 for the default, 1 to 6 for specific
 * cases and 999 for any other. Because the codes are not contiguous, a range check such as value
 * <= 6 misses OTHER_EXCEPTION.
 */
package net.belmelor.kfwknight.bean;

public class OrderExceptionType {
    public static final int DEFAULT = 0;
    public static final int VISIT_EXCEPTION = 1;
    public static final int DELIVERY_EXCEPTION = 2;
    public static final int CANCEL_ORDER = 3;
    public static final int ITEM_DAMAGE = 4;
    public static final int FETCH_ERROR = 5;
    public static final int TRAFFIC_ACCIDENT = 6;

    public static final int OTHER_EXCEPTION = 999;
}
