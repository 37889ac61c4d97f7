// Stand-in for the GeTui push SDK's PushManager. GeTui's servers can't be reached here, so this
// keeps the SDK's local state (registered service classes, client id, push on/off, alias) in the
// app's preferences and hands each event to the app's GTIntentService subclass (the one the
// manifest declares) by starting it with an intent, as the SDK does. deliverTransmitMessage is
// where a push coming from the server enters.
package com.igexin.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.provider.Settings;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_sdk";

    private volatile boolean initialized;
    private Class<?> pushActivity;
    private Class<?> userService;
    private IUserLoggerInterface logger;
    private Context appContext;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void log(String s) {
        if (logger != null) {
            logger.log(s);
        }
    }

    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivity = activityClass;
    }

    private void registerUserService(Context context, Class<?> serviceClass) {
        userService = serviceClass;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface loggerInterface) {
        logger = loggerInterface;
    }

    /** Starts the SDK: keeps the client id (made on first start) and tells the app it and the online state. */
    public synchronized void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        initialized = true;
        appContext = context.getApplicationContext();
        if (userService != null) {
            context.startService(new Intent(context, userService));
        }
        log("initialize, user service " + userService + ", push activity " + pushActivity);
        send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_PID)
                .putExtra("pid", Process.myPid()));
        send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra("clientid", clientId));
        send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE)
                .putExtra("online", isPushTurnedOn(context)));
    }

    public String getClientid(Context context) {
        return initialized ? prefs(context).getString("clientid", null) : null;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push_on", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
        if (initialized) {
            send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE)
                    .putExtra("online", true));
        }
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
        if (initialized) {
            send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE)
                    .putExtra("online", false));
        }
    }

    public boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null || alias.isEmpty()) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    /** Feedback goes to GeTui's servers, which can't be reached; accepted only once started. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        log("feedback " + actionId + " for task " + taskId + ", message " + messageId);
        return initialized;
    }

    public boolean areNotificationsEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    public void openNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Throws when the manifest declares no GTIntentService. */
    public void checkManifest(Context context) throws GetuiPushException {
        if (findIntentService(context) == null) {
            throw new GetuiPushException("no GTIntentService declared in the manifest");
        }
    }

    /**
     * A transmit message arriving from the push server: handed to the app's GTIntentService while
     * the SDK is started and push is on, dropped otherwise. Returns whether it was handed on.
     */
    public boolean deliverTransmitMessage(Context context, GTTransmitMessage message) {
        if (!initialized || !isPushTurnedOn(context)) {
            return false;
        }
        return send(context, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_TRANSMIT)
                .putExtra("taskid", message.getTaskId())
                .putExtra("messageid", message.getMessageId())
                .putExtra("payloadid", message.getPayloadId())
                .putExtra("payload", message.getPayload()));
    }

    /**
     * The push server's side: a message the app's backend sends to the device bound to an alias.
     * It reaches the app a second later on its main thread, as a transmit message. Returns whether
     * a device with that alias is known.
     */
    public boolean pushToAlias(String alias, String payload) {
        Context context = appContext;
        if (context == null || alias == null || !alias.equals(prefs(context).getString("alias", null))) {
            return false;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        GTTransmitMessage message = new GTTransmitMessage("task-" + id, "msg-" + id, "payload-" + id,
                payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        new android.os.Handler(android.os.Looper.getMainLooper())
                .postDelayed(() -> deliverTransmitMessage(context, message), 1000);
        return true;
    }

    /** The service the manifest declares that extends GTIntentService, or null. */
    private String findIntentService(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                try {
                    if (GTIntentService.class.isAssignableFrom(
                            Class.forName(service.name, false, context.getClassLoader()))) {
                        return service.name;
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    log("declared service not loadable: " + service.name);
                }
            }
        }
        return null;
    }

    private boolean send(Context context, Intent event) {
        String service = findIntentService(context);
        if (service == null) {
            log("no GTIntentService declared, event dropped");
            return false;
        }
        event.setAction(GTIntentService.ACTION_MESSAGE).setClassName(context.getPackageName(), service);
        return context.startService(event) != null;
    }
}
