// Stand-in for the QQ Wallet open-pay SDK's pay response.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;
    public String transactionId;
    public String payTime;
    public String callbackUrl;
    public String totalFee;
    public String spData;
    public int payChannel;

    public boolean isPayByWeChat() {
        return payChannel == 1;
    }
}
