package net.belmelor.kfwknight.ui.rushorder.callback;

import net.belmelor.kfwknight.bean.FreeOrderListBean;

/**
 * Callback for accept and reject actions on one order row; position is the row index the action
 * came from.
 */
public interface OrderActionListener {
    void onOrderAccept(FreeOrderListBean.DataBean.OrdersBean orderBean, int position);
    void onOrderReject(FreeOrderListBean.DataBean.OrdersBean orderBean, int position);
}
