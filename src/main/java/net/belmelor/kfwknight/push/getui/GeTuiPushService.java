/*
 * Extends the GeTui SDK push service unchanged, adding only a port constant that nothing in this
 * file reads.
 */
package net.belmelor.kfwknight.push.getui;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {

  public static final int SERVICE_PORT = 9510;

}
