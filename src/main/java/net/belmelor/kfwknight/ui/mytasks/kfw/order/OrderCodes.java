/*
 * Named delivery-status integers. OrderActions.resolveActionCode matches only 2, 3, 6, 14 and 15,
 * and any other status gets no action.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.order;

/**
 * Order status codes.
 */
public interface OrderCodes {

    int STATUS_CODE_1 = 1;
    int STATUS_CODE_2 = 2;
    int STATUS_CODE_15 = 15;

    int STATUS_CODE_3 = 3;
    int STATUS_CODE_4 = 4;
    int STATUS_CODE_5 = 5;
    int STATUS_CODE_6 = 6;

    int STATUS_CODE_7 = 7;
    int STATUS_CODE_11 = 11;
    
    int STATUS_CODE_12 = 12;
    int STATUS_CODE_13 = 13;
    int STATUS_CODE_14 = 14;
    int STATUS_CODE_22 = 22;
    int STATUS_CODE_23 = 23;
}
