// Stand-in for the Ping++ pay SDK's PaymentActivity, which takes a charge, opens the pay channel
// and hands the result back to the caller. No pay channel app is installed here, so a started
// payment answers "invalid" (unpaid). Results go back as Ping++ does: extras "pay_result",
// "error_msg" and "extra_msg" on RESULT_OK.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    /** 0 = no payment under way. */
    public int payState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnResult("invalid", "channel_app_not_installed");
    }

    public void returnResult(String result) {
        returnResult(result, "", "");
    }

    public void returnResult(String result, String errorMsg) {
        returnResult(result, errorMsg, "");
    }

    public void returnResult(String result, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }

    public void returnQpayResult(boolean success, String retMsg, int retCode) {
        if (success) {
            returnResult("success");
        } else {
            returnResult("fail", String.valueOf(retCode), retMsg);
        }
    }
}
