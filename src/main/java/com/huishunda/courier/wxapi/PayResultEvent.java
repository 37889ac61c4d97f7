/*
 * An immutable event that holds one payment result string, fixed at construction.
 */
package com.huishunda.courier.wxapi;

/**
 * 支付结果事件：result 为 "success" / "fail" / "cancel" / "invalid"
 */
public class PayResultEvent {
    private final String result;

    public PayResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
