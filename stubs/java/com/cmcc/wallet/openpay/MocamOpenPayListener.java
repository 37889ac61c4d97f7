// Stand-in for the China Mobile wallet (Mocam) open-pay SDK's result listener.
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    void onMocamPayResponse(int code, String message, String data);
}
