// Stand-in for the QQ Wallet open-pay SDK's API object.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean handleIntent(Intent intent, IOpenApiListener listener);

    boolean execApi(PayApi api);

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String apiName);
}
