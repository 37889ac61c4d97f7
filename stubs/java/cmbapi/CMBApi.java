// Stand-in for the China Merchants Bank pay SDK's API object.
package cmbapi;

import android.content.Intent;

public interface CMBApi {
    boolean sendReq(CMBRequest request);

    boolean handleIntent(Intent intent, CMBEventHandler handler);
}
