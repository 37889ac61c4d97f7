// Stand-in for the Paymax (Lakala) pay SDK's result callback.
package com.swwx.paymax;

public interface PaymaxCallback {
    void onPayFinished(PayResult payResult);
}
