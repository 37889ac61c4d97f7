/*
 * Base class for one step in a singly linked chain of order tasks. A subclass does its work in
 * handle and calls proceedToNext to run the handler set with setNextHandler; when none is set, the
 * chain simply ends. showLoading and dismissLoading act only when the context is a BaseActivity
 * and otherwise do nothing.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.order;

import android.content.Context;

import net.belmelor.kfwknight.ui.base.BaseActivity;

public abstract class OrderHandler {

    protected final OrderInfo order;
    private OrderHandler nextHandler;

    public OrderHandler(OrderInfo order) {
        this.order = order;
    }

    public abstract void handle();

    protected void proceedToNext() {
        if (null != nextHandler) {
            nextHandler.handle();
        }
    }

    public void setNextHandler(OrderHandler handler) {
        this.nextHandler = handler;
    }

    public void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog("操作中...");
        }
    }

    public void dismissLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoadingDialog();
        }
    }
}
