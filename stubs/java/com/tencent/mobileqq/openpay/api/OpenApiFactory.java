// Stand-in for the QQ Wallet open-pay SDK's factory. Mobile QQ is not installed here: nothing can
// be paid, a pay request is not sent, and any result handed back is "unpaid" (-1).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    public static IOpenApi getInstance(Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || listener == null) {
                    return false;
                }
                // The intent is never read, unlike the real SDK, which builds the response from
                // what mobile QQ returns in it.
                PayResponse response = new PayResponse();
                response.apiName = "pay";
                response.retCode = -1;
                response.retMsg = "unpaid: mobile QQ is not installed";
                listener.onOpenResponse(response);
                return true;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }

            @Override
            public boolean isMobileQQInstalled() {
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }
        };
    }
}
