package net.belmelor.kfwknight.bean;

/**
 * Order detail answer: data is the OrderDetailBean (status, kind and the order under data).
 */
public class GetOrderDetailRes extends DataResponse<OrderDetailBean> {
}
