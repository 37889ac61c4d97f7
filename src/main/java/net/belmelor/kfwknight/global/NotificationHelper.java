/*
 * Builds and posts one high-priority reminder notification per call; the caller chooses sound and
 * vibration and supplies the PendingIntent run on tap.
 */
package net.belmelor.kfwknight.global;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.belmelor.kfwknight.R;

/**
 * Posts reminder notifications (such as order timeout warnings) on their own channel.
 */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "kfw_channel_id_remind";
    /**
     * Incremented after each post, so every reminder gets its own id and sits beside earlier ones
     * rather than replacing them; it restarts from 40001 in each new process.
     */
    private static int nextId = 40001;

    private NotificationHelper() {
    }

    public static void showNotification(Context context, PendingIntent intent, String content, String title,
                                        boolean sound, boolean vibrate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is made once, on API level O and later; its importance can't be changed by
        // the app after creation, so IMPORTANCE_HIGH here is what it keeps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "提醒通知", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // Combines the flags bitwise: both true gives DEFAULT_SOUND | DEFAULT_VIBRATE, both false
        // gives 0 and no default sound or vibration.
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        // BigTextStyle lets a long content text expand instead of being cut to one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.small_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        manager.notify(nextId++, builder.build());
    }
}
