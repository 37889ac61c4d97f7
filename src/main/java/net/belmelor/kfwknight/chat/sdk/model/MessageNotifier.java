/*
 * Turns incoming chat messages into one status-bar notification: onNewMessage and onNewMessages
 * drop silent input, hand a message (the latest one for a batch) plus sender and message counts to
 * sendNotification, then call playNotification. init must run before messages arrive and a
 * NotificationInfoProvider must be set, because sendNotification quietly does nothing while either
 * context or provider is null. Both entry points are synchronized on the notifier, so calls from
 * different threads post one after another.
 */
package net.belmelor.kfwknight.chat.sdk.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * New-message notifier (HXNotifier-style): posts a status-bar notification whose texts come from
 * the NotificationInfoProvider, then plays the alert through playNotification.
 */
public class MessageNotifier {

    /**
     * Supplies every text, the icon and the tap target of a notification; the notifier itself
     * holds no wording of its own.
     */
    public interface NotificationInfoProvider {
        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        String getDisplayedText(EMMessage message);

        /**
         * fromUsersNum and messageNum let the text summarise a batch, for example 4 messages from
         * 2 senders.
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(EMMessage message);
    }

    /**
     * One fixed id, so each new notification replaces the previous one instead of stacking; the
     * same number is the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x0365;
    private static final String CHANNEL_ID = "chat_message";

    protected static long lastNotifyTime;

    protected Context context;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected Ringtone currentRingtone;
    protected NotificationInfoProvider notificationInfoProvider;

    public MessageNotifier init(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    public synchronized void onNewMessage(EMMessage message) {
        // A null message, or one the chat SDK reports as silent, produces neither a notification
        // nor the alert call.
        if (message == null || EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        sendNotification(message, 1, 1);
        playNotification(message);
    }

    public synchronized void onNewMessages(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The set keeps each sender once: three messages from A and one from B give fromUsers size
        // 2 and messages size 4.
        Set<String> fromUsers = new HashSet<>();
        for (EMMessage message : messages) {
            fromUsers.add(message.getFrom());
        }
        // Only the last message is shown, and its silent flag alone decides whether the whole
        // batch notifies; earlier messages still count toward both totals.
        EMMessage latest = messages.get(messages.size() - 1);
        if (EMChatManager.getInstance().isSlientMessage(latest)) {
            return;
        }
        sendNotification(latest, fromUsers.size(), messages.size());
        playNotification(latest);
    }

    protected void sendNotification(EMMessage message, int fromUsersNum, int messageNum) {
        if (context == null || notificationInfoProvider == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API level O; repeat calls with the same channel id do not
        // create duplicates, so creating it on every post is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationInfoProvider.getSmallIcon(message))
                .setContentTitle(notificationInfoProvider.getTitle(message))
                .setContentText(notificationInfoProvider.getLatestText(message, fromUsersNum, messageNum))
                .setTicker(notificationInfoProvider.getDisplayedText(message))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Intent intent = notificationInfoProvider.getLaunchIntent(message);
        // Without a launch intent the notification still posts, but tapping it only dismisses it
        // through auto-cancel.
        if (intent != null) {
            // FLAG_UPDATE_CURRENT makes the fixed request code carry the newest intent's extras
            // instead of an earlier one's; FLAG_IMMUTABLE stops receivers from altering the
            // intent.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    public void playNotification(EMMessage message) {
    }
}
