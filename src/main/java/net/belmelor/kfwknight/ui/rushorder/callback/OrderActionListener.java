package net.belmelor.kfwknight.ui.rushorder.callback;

import net.belmelor.kfwknight.bean.FreeOrderListBean;

/**
 * Callback for the grab and assign actions on one order row; position is the row index the action
 * came from.
 */
public interface OrderActionListener {
    void onOrderAccept(FreeOrderListBean.DataBean.OrdersBean orderBean, int position);
    void onOrderAssign(FreeOrderListBean.DataBean.OrdersBean orderBean, int position);
}
