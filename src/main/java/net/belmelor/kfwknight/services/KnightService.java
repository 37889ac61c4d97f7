/*
 * Foreground service that keeps the courier's work-status notification on screen and keeps
 * location tracking running while it lives. The notification's three buttons (assign, grab, rest)
 * send broadcasts to an inner receiver, which reports the requested status to StatusListeners
 * registered through KnightBinder. The status on display changes only when setCourierStatus runs,
 * either from the binder or from buildNotification. The same notification shows today's income,
 * which a day-income broadcast resets. Each onStartCommand rebuilds the notification and calls
 * startForeground again.
 */
package net.belmelor.kfwknight.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.MainActivity;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class KnightService extends Service {

  /**
   * Used by both startForeground and notify, so each update replaces the foreground notification
   * instead of adding a second one.
   */
  private static final int NOTIFICATION_ID = 102;
  /**
   * Each PendingIntent gets its own request code, so the main-screen intent and the three button
   * intents are kept apart.
   */
  private static final int REQUEST_CODE_MAIN = 0x99;
  private static final int REQUEST_CODE_GRAB = 0x101;
  private static final int REQUEST_CODE_ASSIGN = 0x102;
  private static final int REQUEST_CODE_REST = 0x103;
  /**
   * Its broadcast resets the shown income to zero. It is registered in onCreate together with the
   * three button actions.
   */
  private static final String ACTION_DAY_INCOME =
      "kfwknight.alarm.action.day.income";
  private static final String CHANNEL_ID = "kfw_channel_id_foreground_service";

  /**
   * Only these three statuses are displayed; setCourierStatus maps every other value to resting.
   */
  private static final int COURIER_STATUS_GRABBING = 2;
  private static final int COURIER_STATUS_RESTING = 3;
  private static final int COURIER_STATUS_ASSIGNING = 6;

  /**
   * Public static flag. When it equals 0, the assign button shows a toast instead of reporting the
   * assigning status; the initial -1 allows assigning.
   */
  public static int autoDispatchStatus = -1;
  /**
   * Cached shown income. setTodayIncome compares against it and skips values equal to it.
   */
  float todayIncome;
  /**
   * Kept so onDestroy can unregister the receiver registered in onCreate.
   */
  private BroadcastReceiver statusReceiver;
  /**
   * Created lazily on the first bind and reused for every later client.
   */
  private KnightBinder binder;
  /**
   * Null until buildNotification runs; ensureNotification builds it on demand for the setters.
   */
  private Notification notification;

  /**
   * -1 means no status is shown yet. buildNotification resets it to -1 so that setCourierStatus
   * repaints the fresh views instead of skipping the saved status as unchanged.
   */
  private int courierStatus = -1;
  /**
   * Created by the first addStatusListener call and null until then.
   */
  private List<StatusListener> listeners;

  private void ensureNotification() {
    // Building here also calls startForeground, so a setter called before onStartCommand already
    // puts the service in the foreground.
    if (notification == null) buildNotification();
  }

  private void buildNotification() {
    // A new RemoteViews on every build, so button backgrounds and income text start from the
    // layout defaults and are repainted below.
    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_service);
    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
    PendingIntent contentIntent =
      PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE_MAIN, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // Notification channels exist from Android O (API 26). On earlier versions the channel id set
    // below has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = (NotificationManager) KfwApplication.getContext().getSystemService(NOTIFICATION_SERVICE);
      if (manager != null) {
        // Created only once. The app cannot change a channel's importance or sound after it is
        // created, so later builds reuse the channel as it is.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
          NotificationChannel channel = new NotificationChannel(CHANNEL_ID , "飞驰配送常驻通知", NotificationManager.IMPORTANCE_HIGH);
          channel.setDescription("飞驰配送常驻服务通知，开工状态操作");
          channel.enableLights(true);
          channel.setLightColor(Color.RED);
          // 设置通知出现时的震动（如果 android 设备支持的话）
          channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
          channel.enableVibration(true);
          AudioAttributes build = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .build();
          channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), build);
          manager.createNotificationChannel(channel);
        }
      }
    }

    // Ongoing and not auto-cancelled, so it stays in place when tapped. setOnlyAlertOnce stops
    // later notify calls from sounding or vibrating again.
    notification = new NotificationCompat.Builder(getApplicationContext())
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setAutoCancel(false)
        .setSmallIcon(R.mipmap.small_icon)
        .setContent(remoteViews)
        .setContentIntent(contentIntent)
      .setChannelId(CHANNEL_ID)
      .build();

    // Each button fires a broadcast carrying one of the receiver's actions, which the receiver
    // registered in onCreate picks up.
    Intent grabIntent = new Intent(StatusReceiver.ACTION_GRABBING);
    PendingIntent grabPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE_GRAB, grabIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notification.contentView.setOnClickPendingIntent(R.id.tv_grab, grabPendingIntent);

    Intent assignIntent = new Intent(StatusReceiver.ACTION_ASSIGNING);
    PendingIntent assignPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE_ASSIGN,
        assignIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notification.contentView.setOnClickPendingIntent(R.id.tv_assign, assignPendingIntent);

    Intent restIntent = new Intent(StatusReceiver.ACTION_RESTING);
    PendingIntent restPendingIntent =
        PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE_REST, restIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    notification.contentView.setOnClickPendingIntent(R.id.tv_rest, restPendingIntent);

    // These calls run after notification has been assigned, so their ensureNotification calls do
    // not loop back into this method.
    setTodayIncome(0);
    courierStatus = -1;
    // Restores the status last saved under courier_status; any value other than 2, 3 or 6 is shown
    // as resting.
    setCourierStatus(PrefsHelper.getInt("courier_status"));
    // Runs on every rebuild; reusing NOTIFICATION_ID replaces the current foreground notification.
    startForeground(NOTIFICATION_ID, notification);
  }

  /**
   * The first call creates the list; a listener already present is not added again.
   */
  void addStatusListener(StatusListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
      listeners.add(listener);
    } else {
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  /**
   * Needed after any change to contentView, because edits to the RemoteViews reach the screen only
   * when the notification is posted again. Does nothing before the first build.
   */
  void updateNotification() {
    if (notification != null) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.notify(NOTIFICATION_ID, notification);
    }
  }

  /**
   * Only edits the views. The change is posted later, by KnightBinder.updateCourierStatus through
   * updateNotification or by startForeground in buildNotification.
   */
  void setCourierStatus(int status) {
    ensureNotification();

    Logger.debug("set notification courier status : " + status);
    // 只显示派单、抢单、休息三种状态，其余按休息处理
    if (status != COURIER_STATUS_RESTING
        && status != COURIER_STATUS_GRABBING
        && status != COURIER_STATUS_ASSIGNING) {
    	Logger.warn("not allowed '%d' , change to : '%s'" , status , COURIER_STATUS_RESTING);
      // For example, status 5 is logged and then shown as resting (3).
      status = COURIER_STATUS_RESTING;
    }
    // The check uses the mapped value, so 5 arriving while 3 is shown does nothing.
    if (status == courierStatus) return;
    courierStatus = status;

    // Exactly one flag is true, so one button is green with white text and the other two are white
    // with green text.
    boolean assignSelected = (status == COURIER_STATUS_ASSIGNING);
    boolean grabSelected = (status == COURIER_STATUS_GRABBING);
    boolean restSelected = (status == COURIER_STATUS_RESTING);

    notification.contentView.setInt(R.id.tv_assign,
        "setBackgroundResource",
        assignSelected ? R.drawable.notification_left_green : R.drawable.notification_left_white);
    notification.contentView.setInt(R.id.tv_grab,
        "setBackgroundResource",
        grabSelected ? R.drawable.notification_mid_green : R.drawable.notification_mid_white);
    notification.contentView.setInt(R.id.tv_rest,
        "setBackgroundResource",
        restSelected ? R.drawable.notification_right_green : R.drawable.notification_right_white);
    notification.contentView.setTextColor(R.id.tv_assign,
        ResourceUtils.getColor(assignSelected ? R.color.qf_white : R.color.qf_green));
    notification.contentView.setTextColor(R.id.tv_grab,
        ResourceUtils.getColor(grabSelected ? R.color.qf_white : R.color.qf_green));
    notification.contentView.setTextColor(R.id.tv_rest,
        ResourceUtils.getColor(restSelected ? R.color.qf_white : R.color.qf_green));
  }

  void removeStatusListener(StatusListener listener) {
    if (listeners != null) listeners.remove(listener);
  }

  void setTodayIncome(float income) {
    // Equal values return before anything is built or posted; a reset to 0 while the cache is
    // already 0 does nothing.
    if (income == todayIncome) return;
    todayIncome = income;
    ensureNotification();
    // The amount is formatted by ThreadUtils.formatMoney with a currency suffix, then posted at
    // once.
    notification.contentView.setTextViewText(R.id.tv_income_day,
    		ThreadUtils.formatMoney(income) + "元");
    updateNotification();
  }

  /**
   * Reports a requested change without applying it. courierStatus and the views are not touched
   * here; the display changes only through setCourierStatus.
   */
  void notifyStatusChanged(int newStatus) {
    // Tapping the button that is already selected reports nothing.
    if (newStatus == courierStatus) return;
    int oldStatus = courierStatus;
    if (listeners != null) for (StatusListener listener : listeners) {
      // Null entries are skipped, since addStatusListener accepts null.
      if (listener != null) {
        listener.onStatusChanged(oldStatus, newStatus);
      }
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Double-checked under the service's own monitor, so concurrent binds share one KnightBinder.
    if (binder == null) synchronized (this) {
      if (binder == null) binder = new KnightBinder(this);
    }
    return binder;
  }

  @Override
  public void onCreate() {
    // Registered in onCreate, before any start command, so button taps are handled as soon as the
    // service exists.
    statusReceiver = new StatusReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(StatusReceiver.ACTION_GRABBING);
    filter.addAction(StatusReceiver.ACTION_RESTING);
    filter.addAction(StatusReceiver.ACTION_ASSIGNING);
    filter.addAction(ACTION_DAY_INCOME);
    // Android 13 (API 33) adds the export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other
    // apps out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(statusReceiver, filter);
    }
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Removes the foreground notification and stops location tracking before the receiver is
    // unregistered.
    stopForeground(true);
    LocationManager2.getInstance().stopIfStarted();
    // Guarded so destruction does not try to unregister a receiver that was never created.
    if (statusReceiver != null) unregisterReceiver(statusReceiver);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Each start command restarts location tracking if it has stopped, then rebuilds the
    // notification from scratch, which resets the shown income to zero.
    LocationManager2.getInstance().startIfStopped();
    buildNotification();
    // The base implementation returns START_STICKY for current target levels, so the system may
    // recreate the service after killing it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  /**
   * Non-static inner class: it calls the enclosing service's methods directly.
   */
  private class StatusReceiver extends BroadcastReceiver {
    static final String ACTION_GRABBING = "net.belmelor.kfwknight.action.courier.status.grabbing";
    static final String ACTION_RESTING = "net.belmelor.kfwknight.action.courier.status.resting";
    static final String ACTION_ASSIGNING = "net.belmelor.kfwknight.action.courier.status.assigning";

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.debug("receive broadcast action = %s", intent.getAction());
      // A switch on a null String would throw NullPointerException, but the filter admits only
      // these four actions, so the action is never null here.
      switch (intent.getAction()) {
        case ACTION_GRABBING:
          notifyStatusChanged(COURIER_STATUS_GRABBING);
          break;
        case ACTION_RESTING:
          notifyStatusChanged(COURIER_STATUS_RESTING);
          break;
        case ACTION_ASSIGNING:
          // When autoDispatchStatus is 0, the request is refused with a toast and listeners are
          // not told. Any other value, including the initial -1, reports assigning.
          if (KnightService.autoDispatchStatus == 0) {
            ToastUtils2.showMessage("您所在的城市暂未开通自动派单功能，请联系当地咨询");
          } else {
            notifyStatusChanged(COURIER_STATUS_ASSIGNING);
          }
          break;
        case ACTION_DAY_INCOME:
          // setTodayIncome also reposts the notification, unless the cached income is already
          // zero.
          setTodayIncome(0);
          break;
      }
    }
  }
}
