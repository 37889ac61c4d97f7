/*
 * Contract for push events: GeTuiIntentService feeds them into PushManagerHelper, which implements
 * this interface and relays each event to its registered listeners.
 */
package net.belmelor.kfwknight.push.manager;

import android.content.Context;

import net.belmelor.kfwknight.push.message.CmdMessage;
import net.belmelor.kfwknight.push.message.TransmitMessage;

/**
 * 推送监听
 */
public interface PushCallback {

  void onReceiveMessageData(Context context, TransmitMessage msg);

  void onReceiveCommandResult(Context context, CmdMessage cmdMessage);

  void onReceiveServicePid(Context context, int pid);

  void onReceiveClientId(Context context, String clientId);

  void onReceiveOnlineState(Context context, boolean b);

  /**
   * Called when the push intent service is destroyed, just before it tries to start itself again.
   */
  void onDestroy();
}
