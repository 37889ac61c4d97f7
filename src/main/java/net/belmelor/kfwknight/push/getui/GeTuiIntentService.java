/*
 * Receives callbacks from the GeTui push SDK and forwards each one to the PushManagerHelper
 * singleton. SDK message objects are first wrapped in the module's own CmdMessage and
 * TransmitMessage types. Device tokens are not forwarded to listeners; they are only logged, and
 * only when debug mode is on. When the service is destroyed it tells the helper's listeners and
 * then starts itself again.
 */
package net.belmelor.kfwknight.push.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import net.belmelor.kfwknight.push.manager.PushManagerHelper;
import net.belmelor.kfwknight.push.message.CmdMessage;
import net.belmelor.kfwknight.push.message.TransmitMessage;

public class GeTuiIntentService extends GTIntentService {

  @Override public void onDestroy() {

    super.onDestroy();

    // Listeners receive onDestroy before the restart below, so they see every teardown even if the
    // restart fails.
    PushManagerHelper.getInstance().onDestroy();

    // Any exception from starting the service again is swallowed, so destruction still completes
    // normally.
    try {
      Intent intent = new Intent();
      intent.setClass(this, GeTuiIntentService.class);
      this.startService(intent);
    } catch (Exception x) {

    }
  }

  /**
   * The client id is passed on unchanged; each registered listener receives it in registration
   * order.
   */
  @Override public void onReceiveClientId(Context context, String clientId) {
    PushManagerHelper.getInstance().onReceiveClientId(context, clientId);
  }

  @Override public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    PushManagerHelper.getInstance()
        .onReceiveCommandResult(context, new CmdMessage(gtCmdMessage));
  }

  @Override public void onReceiveDeviceToken(Context context, String token) {
    super.onReceiveDeviceToken(context, token);
    PushManagerHelper.getInstance().logDeviceToken(context, token);
  }

  @Override public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    PushManagerHelper.getInstance()
        .onReceiveMessageData(context, new TransmitMessage(msg));
  }

  @Override public void onReceiveOnlineState(Context context, boolean b) {
    PushManagerHelper.getInstance().onReceiveOnlineState(context, b);
  }

  @Override public void onReceiveServicePid(Context context, int pid) {
    PushManagerHelper.getInstance().onReceiveServicePid(context, pid);
  }
}
