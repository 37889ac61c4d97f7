/*
 * Builds and posts one system notification for a pushed KMessage. show wraps the message in a
 * short-lived instance and creates the high-importance channel once on Android 8.0 and above. It
 * then builds the tap intent and picks an id, then reads content, ticker and title from the
 * message and posts the notification. A code without an intent, or a message whose detail is
 * missing, raises PoolException before anything is posted. MO_001 always reuses id 30000, so a
 * newer one replaces the older one on screen. Every other code draws a fresh id from a static
 * counter shared by all instances.
 */
package net.belmelor.kfwknight.event.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.renvotor.PoolException;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class OrderNotification {
    /**
     * Also used by cancelNotification, so canceling clears only the MO_001 notification and not
     * those posted under counter ids.
     */
    public static final int NOTIFY_ID = 30000;
    /**
     * Pre-incremented before use, so the first counter id is 30002 and a counter id never equals
     * NOTIFY_ID.
     */
    private static int nextId = 30001;
    private KMessage order;

    private OrderNotification(KMessage kMessage) {
        order = kMessage;
    }

    /**
     * Cancels only id 30000; notifications posted under counter ids stay until tapped or
     * dismissed.
     */
    public static void cancelNotification() {
        getNotificationManager().cancel(NOTIFY_ID);
    }

    /**
     * A null messageDetail raises NullPointerException, which is printed and turned into
     * PoolException "no_info_<code>" by throwNoInfo; a null notify_content is returned as null
     * without an exception.
     */
    private String getContent() throws PoolException {
        try {
            return order.messageDetail.notify_content;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        throwNoInfo(order);
        // Reached only if throwNoInfo returns, which the shown throwNoInfo never does.
        throw new PoolException("unknownCode");
    }

    /**
     * 设置Ticker文本
     */
    private String getContentText() throws PoolException {
        // The ticker repeats the content text, so show reads notify_content twice.
        return getContent();
    }

    /**
     * 构建意图
     */
    private Intent buildIntent() throws PoolException {
        // A null code also lands in the catch, because a switch on a null String throws
        // NullPointerException; the result is PoolException "no_info_null".
        try {
            switch (order.code) {
                case "SPIDER_001":
                    return new Intent().setClassName(KfwApplication.getContext(), "net.belmelor.kfwknight.ui.MainActivity");
                case "MO_001":
                case "MO_012":
                case "MO_013":
                case "MO_017":
                case "MO_011":
                case "MO_015":
                case "MO_033":
                case "MO_0012":
                case "MO_0020":
                case "MO_021":
                case "MO_022":
                case "DRD_002":
                    // A null messageDetail fails on the next line and is reported as
                    // "no_info_<code>", e.g. "no_info_MO_012".
                    MessageDetail detail = order.messageDetail;
                    int type = detail.type;
                    int getType = detail.get_type;
                    String orderId = detail.order_id;
                    int shipId = detail.ship_id;
                    return ThreadUtils.buildOrderDetailIntent(KfwApplication.getContext(), type, getType, orderId, shipId, true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            throwNoInfo(order);
        }
        // Codes not listed above reach this line, so show fails for them.
        throw new PoolException("unknownCode");
    }

    /**
     * 生成新的訂單通知 id。
     * 如果code为MO_001的情况下。notify_id一律保持30000.
     * 在30000 之上增长。
     */
    private int nextNotificationId() {
        // show calls buildIntent first, and it rejects a null code, so this switch never sees null
        // when called from show.
        switch (order.code) {
            case "MO_001":
                return NOTIFY_ID;
            default: {
                // Example: the first non-MO_001 message gets 30002 and the next gets 30003, so
                // each stays on screen with its own PendingIntent.
                return ++nextId;
            }
        }
    }

    private static NotificationManager getNotificationManager() {
        return (NotificationManager) KfwApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Inside show, getContent has already thrown for a null messageDetail before this runs. A
     * non-empty notify_title from the server takes priority over the code table.
     */
    private String getTitle() {
        if (order == null) {
            return "";
        }
        if (!TextUtils.isEmpty(order.messageDetail.notify_title)) {
            return order.messageDetail.notify_title;
        }
        switch (order.code) {
            case "SPIDER_001":
                return "外卖订单提醒";
            case "MO_001":
                return "新订单通知";
            case "MO_012":
                return "派单通知";
            case "MO_013":
                return "改派通知";
            case "MO_017":
                return "用户指定订单通知";
            case "MO_011":
                return "用户加价提醒";
            case "DRD_002":
            case "MO_0012":
                return "订单取消通知";
            case "MO_0020":
                return "催单提醒";
            case "MO_015":
                return "系统加价提醒";
            case "MO_033":
                return "示例配送消息通知";
            default:
                // MO_021 and MO_022 have intents but no entry here, so they get this default
                // title.
                return "示例配送 - 新消息";
        }
    }

    /**
     * 显示消息通知。
     * 如有新的消息内容，在getContent方法处添加。
     * 如有新的消息标题，在getTitle方法处添加。
     * 如有新的消息跳转，在buildIntent方法处添加。
     *
     * @param message 消息内容
     * @return true:已处理
     */
    public static boolean show(@NonNull KMessage message) throws PoolException {
        // The instance is used only inside this call and holds no state between calls.
        OrderNotification callback = new OrderNotification(message);
        NotificationManager mNotificationManager = getNotificationManager();
        // android 8.0及以上一定要设置channel，没有channel的通知在8.0手机上收不到
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel is reused as it is, so the settings below take effect only when
            // the channel is first created.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("kfw_channel_id_order");
            if (notificationChannel == null) {
                // 创建一个NotificationChannel
                notificationChannel = new NotificationChannel(
                        "kfw_channel_id_order",
                        "示例配送订单通知",
                        NotificationManager.IMPORTANCE_HIGH
                );
                // 配置Channel
                notificationChannel.setDescription("示例配送重要通知，包含新订单通知，订单状态变更通知等");
                // 设置提示灯
                notificationChannel.enableLights(true);
                // 设置提示灯颜色
                notificationChannel.setLightColor(Color.RED);
                // 设置震动频率
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                // 设置是否允许震动
                notificationChannel.enableVibration(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();

                // 系统默认
                notificationChannel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        audioAttributes);
                // 创建该渠道
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Throws before the id is taken or anything is posted, for an unknown code or missing
        // detail.
        Intent intent = callback.buildIntent();
        // The id is also the PendingIntent request code below. With FLAG_UPDATE_CURRENT, each
        // MO_001 notification replaces the intent of the previous one, while other codes keep
        // separate intents.
        int notifyId = callback.nextNotificationId();
        //Notification参数
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                KfwApplication.getContext(),
                "kfw_channel_id_order")
                .setContentText(callback.getContent())
                // 设置Ticker文本
                .setTicker(callback.getContentText())
                .setContentTitle(callback.getTitle())
                .setContentIntent(
                        PendingIntent.getActivity(
                                KfwApplication.getContext(),
                                notifyId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(callback.getIcon())
                .setColor(ResourceUtils.getColor(R.color.qf_green))
                .setAutoCancel(true);
        Notification notification = builder.build();
        // The id is taken only after the intent is built, so unknown codes use up no id.
        mNotificationManager.notify(notifyId, notification);
        // Returns true whenever it returns; every failure surfaces as PoolException instead.
        return true;
    }

    /**
     * Always throws, with the code appended, e.g. code MO_011 gives "no_info_MO_011".
     */
    private void throwNoInfo(@NonNull KMessage order) throws PoolException {
        throw new PoolException("no_info_" + order.code);
    }

    /**
     * Small status-bar icon; the accent color is set separately in show.
     */
    private int getIcon() {
        return R.mipmap.small_icon;
    }
}
