/*
 * Service that passes each bind or start request to the GeTui service manager, so the SDK runs
 * inside this service.
 */
package net.belmelor.kfwknight.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

public class KfwDaemonService extends Service {

  @Override public IBinder onBind(Intent intent) {
    GTServiceManager.getInstance().onServiceCreate(this, intent);
    // Binding yields no binder; the call serves only to hand the intent to the SDK.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    GTServiceManager.getInstance().onServiceCreate(this, intent);
    // START_NOT_STICKY means the system does not recreate this service by itself after killing it.
    return START_NOT_STICKY;
  }
}
