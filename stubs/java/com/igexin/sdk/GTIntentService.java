// Stand-in for the GeTui push SDK's intent service: the app subclasses it and the SDK starts it
// with an intent for each event (client id, transmit message, command result, online state, pid).
// This base class unpacks that intent and calls the matching callback, as the SDK does.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";
    static final String EXTRA_EVENT = "gt_event";
    static final int EVENT_CLIENT_ID = 1;
    static final int EVENT_TRANSMIT = 2;
    static final int EVENT_COMMAND = 3;
    static final int EVENT_ONLINE = 4;
    static final int EVENT_PID = 5;
    static final int EVENT_DEVICE_TOKEN = 6;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(getApplicationContext(), intent);
        }
        return START_NOT_STICKY;
    }

    private void dispatch(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra("clientid"));
                break;
            case EVENT_TRANSMIT:
                onReceiveMessageData(context, new GTTransmitMessage(intent.getStringExtra("taskid"),
                        intent.getStringExtra("messageid"), intent.getStringExtra("payloadid"),
                        intent.getByteArrayExtra("payload")));
                break;
            case EVENT_COMMAND:
                onReceiveCommandResult(context, new GTCmdMessage(intent.getIntExtra("action", 0)));
                break;
            case EVENT_ONLINE:
                onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
                break;
            case EVENT_PID:
                onReceiveServicePid(context, intent.getIntExtra("pid", 0));
                break;
            case EVENT_DEVICE_TOKEN:
                onReceiveDeviceToken(context, intent.getStringExtra("token"));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public void onReceiveDeviceToken(Context context, String token) {
    }
}
