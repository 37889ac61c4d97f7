// Stand-in for the QQ Wallet open-pay SDK's pay request.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String serialNumber;
    public String callbackScheme;
    public String bargainorId;
    public String appId;
    public long timeStamp;
    public String pubAcc;
    public String pubAccHint;
    public String tokenId;
    public String nonce;
    public String sig;
    public String sigType;

    /** The fields the wallet needs to take the order. */
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(bargainorId) && notEmpty(tokenId) && notEmpty(nonce)
                && notEmpty(sig) && notEmpty(sigType) && notEmpty(callbackScheme) && timeStamp > 0;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
