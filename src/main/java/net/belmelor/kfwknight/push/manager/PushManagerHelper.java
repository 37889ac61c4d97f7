/*
 * Wraps the GeTui PushManager singleton and fans push events out to registered PushCallback
 * listeners. registerPushServices must run first: it registers the keep-alive activity and the
 * daemon service through reflection, adds the built-in message handler as a listener, and then
 * initializes the SDK. After login, register turns push on and binds the client id; unregister
 * turns push off on logout. Event methods loop over the listener list in registration order. The
 * debug flag set by setDebugMode controls device-token logging.
 */
package net.belmelor.kfwknight.push.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.push.GTPushLiveActivity;
import net.belmelor.kfwknight.push.getui.KfwDaemonService;
import net.belmelor.kfwknight.push.message.CmdMessage;
import net.belmelor.kfwknight.push.message.TransmitMessage;

/**
 * 推送管理类
 */
public class PushManagerHelper implements PushCallback {

  /**
   * volatile, so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile PushManagerHelper instance;

  private PushManagerHelper() {
  }

  public static PushManagerHelper getInstance() {
    // The first check skips the lock once the instance exists. The second check, made under the
    // lock, stops two threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (PushManagerHelper.class) {
        if (instance == null) {
          instance = new PushManagerHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Listeners in insertion order. addListener rejects duplicates, so each callback receives each
   * event once.
   */
  private List<PushCallback> listeners = new ArrayList<>();

  /**
   * The built-in handler; it joins the listeners only when registerPushServices runs, and receives
   * no events before that.
   */
  private final PushCallback pushMessageHandler = new net.renvotor.PushMessageHandler();

  @Override public void onReceiveMessageData(Context context, TransmitMessage msg) {
    // Listeners must not add or remove callbacks from inside this loop: the list is iterated
    // directly and would throw ConcurrentModificationException.
    for (PushCallback listener : listeners) {
      listener.onReceiveMessageData(context, msg);
    }
  }

  @Override public void onReceiveCommandResult(Context context, CmdMessage cmdMessage) {
    for (PushCallback listener : listeners) {
      listener.onReceiveCommandResult(context, cmdMessage);
    }
  }

  @Override public void onReceiveServicePid(Context context, int pid) {
    for (PushCallback listener : listeners) {
      listener.onReceiveServicePid(context, pid);
    }
  }

  @Override public void onReceiveClientId(Context context, String clientId) {
    for (PushCallback listener : listeners) {
      listener.onReceiveClientId(context, clientId);
    }
  }

  @Override public void onReceiveOnlineState(Context context, boolean b) {
    for (PushCallback listener : listeners) {
      listener.onReceiveOnlineState(context, b);
    }
  }

  public boolean isNotificationEnabled(Context context) {
    return PushManager.getInstance().areNotificationsEnabled(context);
  }

  public boolean bindAlias(Application application, String alias1) {
    return PushManager.getInstance().bindAlias(application, alias1);
  }

  /**
   * Set only by setDebugMode and false until then, so device tokens are not logged by default.
   */
  private boolean debugEnabled;

  public void checkManifest(Context application) {
    try {
      PushManager.getInstance().checkManifest(application);
    } catch (Exception | GetuiPushException e) {
      Log.e("GE_TUI", "个推检测有问题：", e);
    }
  }

  /**
   * 获取 clientId
   */
  public String getClientId(Application application) {
    return PushManager.getInstance().getClientid(application);
  }

  public void registerPushServices(Context context) {
    try {

      // getDeclaredMethod together with setAccessible reaches the method even if it is not public.
      // Any failure, including a missing method, is printed, and the next step still runs.
      Method m = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[] {
          Context.class, Class.class
      });
      m.setAccessible(true);
      // Passes the application context, not the caller's context, together with the activity class
      // the SDK should use.
      m.invoke(PushManager.getInstance(), new Object[] {
          context.getApplicationContext(), GTPushLiveActivity.class
      });
    } catch (Throwable x) {
      x.printStackTrace();
    }

    try {

      // Same reflective pattern, registering KfwDaemonService as the SDK's user service. It runs
      // whether or not the first block succeeded.
      Method m = PushManager.class.getDeclaredMethod("registerUserService", new Class[] {
          Context.class, Class.class
      });
      m.setAccessible(true);
      m.invoke(PushManager.getInstance(), new Object[] {
          context.getApplicationContext(), KfwDaemonService.class
      });
    } catch (Throwable x) {
      x.printStackTrace();
    }

    // The handler is attached before initialize, so it is in place before the SDK starts
    // delivering events. On a repeated call, addListener ignores the duplicate.
    addListener(pushMessageHandler);
    PushManager.getInstance().initialize(context);
  }

  /**
   * 登录后开启推送并绑定骑手
   */
  public void register(Context context) {
    turnOnPush(context);
    net.belmelor.kfwknight.utils.ThreadUtils.bindClientId();
  }

  /**
   * 退出登录后关闭推送
   */
  public void unregister(Context context) {
    turnOffPush(context);
  }

  public boolean isPushTurnedOn(Application application) {
    return PushManager.getInstance().isPushTurnedOn(application);
  }

  /**
   * 调试模式下打印设备令牌
   * @param context
   * @param token
   */
  public void logDeviceToken(Context context, String token) {
    // The token is printed at error level, and only after setDebugMode has enabled debugging.
    if (debugEnabled) {
      Log.e("GE_TUI", "onReceiveDeviceToken token is = " + token);
    }
  }

  public void openNotificationSettings(Context context) {
    PushManager.getInstance().openNotification(context);
  }

  /**
   * 添加监听
   * @param pushCallback
   */
  public void addListener(PushCallback pushCallback) {
    // Recreates the list if it is null, so adding always has a list to add to.
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    // contains uses equals, so a callback registered twice is kept only once.
    if (!listeners.contains(pushCallback)) {
      listeners.add(pushCallback);
    }
  }

  @Override public void onDestroy() {
    // Forwards the destroy signal to every listener but keeps the list itself, so listeners stay
    // registered across service restarts.
    for (PushCallback listener : listeners) {
      listener.onDestroy();
    }
  }

  public void sendFeedback(Context context, String messageid, String taskid) {
    // Any null argument makes this a silent no-op instead of passing nulls to the SDK.
    if (context == null || messageid == null || taskid == null) {
      return;
    }
    // The SDK call takes taskid before messageid, the reverse of this method's parameter order,
    // followed by a fixed action code.
    PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 60002);
  }

  /**
   * 设置调试模式
   * @param debug
   */
  public void setDebugMode(Context context, boolean debug) {
    // Turning debug off only clears the flag; no SDK call is made to remove a logger set earlier.
    debugEnabled = debug;
    if (debug) {
      //日志打印
      PushManager.getInstance().setDebugLogger(context, new IUserLoggerInterface() {
        @Override public void log(String s) {
          Log.i("GE_TUI", s);
        }
      });
      // The manifest check runs only in debug mode, and its failures are logged, never thrown.
      checkManifest(context);
    }
  }

  public void turnOffPush(Context context) {
    PushManager.getInstance().turnOffPush(context);
  }

  public void turnOnPush(Context context) {
    PushManager.getInstance().turnOnPush(context);
  }

  /**
   * 移除监听
   * @param pushCallback
   */
  public void removeListener(PushCallback pushCallback) {
    if (listeners == null) {
      return;
    }
    // Removing a callback that was never added has no effect.
    listeners.remove(pushCallback);
  }
}
