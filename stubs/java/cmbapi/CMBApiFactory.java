// Stand-in for the China Merchants Bank pay SDK's factory. Neither the bank app nor its pay page
// can be reached here, so a request is not sent and any result handed back is "unpaid" (-1).
package cmbapi;

import android.app.Activity;
import android.content.Intent;

public class CMBApiFactory {
    private static CMBApi api;

    public static CMBApi createCMBAPI(Activity activity, final String appId) {
        api = new CMBApi() {
            @Override
            public boolean sendReq(CMBRequest request) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, CMBEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                handler.onResp(new CMBResponse(-1, "unpaid: no payment was made for " + appId));
                return true;
            }
        };
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}
