/*
 * Extends the chat SDK's MessageNotifier to react to incoming messages. playNotification vibrates
 * and plays the default notification sound, gated by the ContactStore switches, a one-second
 * throttle and the ringer mode. NotificationInfoProviderImpl supplies the title, text, icon and
 * launch intent for system notifications. handleCmdMessage turns command messages with action
 * "notice" or "push" into a KMessage and hands it to PushMessageDispatcher on the main thread. The
 * ringtone cache is static and shared across instances, and lastNotifyTime is the base class's
 * shared throttle timestamp.
 */
package net.belmelor.kfwknight.chat;

import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;

import net.belmelor.baselib.json.JsonParseException;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DateFormatter;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.chat.ContactStore;
import net.belmelor.kfwknight.chat.sdk.model.MessageNotifier;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.push.processor.PushMessageDispatcher;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.json.JSONObject;

public class ChatMessageNotifier extends MessageNotifier {

    private static final String NOTICE_ACTION = "notice";
    private static final String PUSH_ACTION = "push";
    /**
     * Keyed by sound URI so repeated notifications reuse one Ringtone object; it is created lazily
     * in getRingtone.
     */
    private static HashMap<Uri, Ringtone> ringtoneCache;

    private Ringtone getRingtone(Uri uri) {
        if (ringtoneCache == null) {
            ringtoneCache = new HashMap<>();
        }
        Ringtone r = ringtoneCache.get(uri);
        // A null result is never stored, so a URI without a ringtone is looked up through
        // RingtoneManager again on every call.
        if (r == null) {
            r = RingtoneManager.getRingtone(context, uri);
            if (r != null) {
                ringtoneCache.put(uri, r);
            }
        }
        return r;
    }

    /**
     * Notice payloads carry each field as a separate flat message attribute, and each read passes
     * a default (0 or an empty string) for when the attribute is absent. If anything still throws,
     * the catch logs it and returns the partly filled KMessage.
     */
    private KMessage buildNoticeMessage(@NonNull EMMessage emMessage) {
        KMessage kMessage = new KMessage();
        try {
            kMessage.receipt_time = currentTime();
            kMessage.msg_id = emMessage.getIntAttribute("msg_id", 0);
            kMessage.code = emMessage.getStringAttribute("code", "");
            kMessage.report_url = emMessage.getStringAttribute("r_url", "");

            MessageDetail detail = new MessageDetail();
            detail.get_type = emMessage.getIntAttribute("get_type", 0);
            detail.order_id = emMessage.getStringAttribute("order_id", "");
            detail.order_type = emMessage.getIntAttribute("order_type", 0);
            detail.ship_id = emMessage.getIntAttribute("ship_id", 0);
            detail.tts = emMessage.getStringAttribute("tts", "");
            detail.tts_flag = emMessage.getIntAttribute("tts_flag", 0);
            detail.type = emMessage.getIntAttribute("type", 0);
            detail.notify_content = emMessage.getStringAttribute("notify_content", "");
            detail.notify_title = emMessage.getStringAttribute("notify_title", "");
            detail.grab_time = emMessage.getIntAttribute("grab_time", 0);
            kMessage.messageDetail = detail;
        } catch (Exception e) {
            Logger.error(e);
        }
        return kMessage;
    }

    private String currentTime() {
        return DateFormatter.formatDateTime(new Date());
    }

    /**
     * Push payloads carry their detail as one nested JSON object attribute named detail, which is
     * parsed into MessageDetail. A missing attribute or a parse failure is printed and yields
     * null, so messageDetail may be null downstream.
     */
    @Nullable
    private MessageDetail parseDetail(@NonNull EMMessage emMessage) {
        MessageDetail detail = null;
        try {
            JSONObject detailObject = emMessage.getJSONObjectAttribute("detail");
            detail = JsonParser.fromJson(detailObject.toString(), MessageDetail.class);
        } catch (EaseMobException | JsonParseException e) {
            e.printStackTrace();
        }
        return detail;
    }


    private KMessage buildPushMessage(@NonNull EMMessage emMessage) {
        KMessage message = new KMessage();
        try {
            message.receipt_time = currentTime();
            message.msg_id = emMessage.getIntAttribute("msg_id", 0);
            message.code = emMessage.getStringAttribute("code", "");
            message.report_url = emMessage.getStringAttribute("r_url", "");
            message.play_type = emMessage.getStringAttribute("play_type", "");
            long time;
            try {
                // This one-argument getIntAttribute has no default. If it throws, the fallback
                // converts the SDK message time from milliseconds to seconds by integer division;
                // for example, 12345678 ms becomes 12345 s.
                time = emMessage.getIntAttribute("time");
            } catch (Exception e) {
                e.printStackTrace();
                time = emMessage.getMsgTime() / 1000;
            }
            message.time_sec = time;
            message.messageDetail = parseDetail(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 非静音模式时播放(震动+铃声)
     *
     * @param message 收到的消息
     */
    @Override
    public void playNotification(EMMessage message) {
        // A null message skips the silent-message check and goes on to the remaining gates.
        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        ContactStore contactStore = EasemobManager.getInstance().getContactStore();
        if (!contactStore.isNotifyEnabled()) {
            return;
        }
        // If the last notification was less than 1000 ms ago nothing plays, so a burst of messages
        // produces a single sound or vibration.
        if (System.currentTimeMillis() - MessageNotifier.lastNotifyTime < 1000L) {
            Logger.info("received new messages within 1 seconds, skip play ringtone");
            return;
        }

        try {
            // The timestamp is set before the ringer-mode check, so a message that arrives in
            // silent mode still restarts the one-second window.
            MessageNotifier.lastNotifyTime = System.currentTimeMillis();
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                Logger.info("in silent mode now");
                return;
            }

            if (contactStore.isVibrateEnabled()) {
                //短震动-停-短震动
                long[] patter = {0, 180, 80, 120};
                // The pattern alternates off and on in milliseconds: wait 0, vibrate 180, pause
                // 80, vibrate 120. A repeat index of -1 plays it once.
                vibrator.vibrate(patter, -1);
            }

            if (contactStore.isRingtoneEnabled()) {
                // play notification ringtone
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = currentRingtone = getRingtone(notificationUri);
                if (ringtone == null) {
                    Logger.info("cannot find ringtone at:" + notificationUri.getPath());
                } else {
                    // getRingtone returns the same cached Ringtone for this URI each time, so this
                    // check keeps a sound that is already playing from being restarted.
                    if (!ringtone.isPlaying()) {
                        currentRingtone.play();
                    } else {
                        Logger.warn("ringtone is running , skip play");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NotificationInfoProviderImpl implements NotificationInfoProvider {

        @Override
        public String getTitle(EMMessage message) {
            return "优骑 - 新消息";
        }

        @Override
        public int getSmallIcon(EMMessage message) {
            return R.mipmap.small_icon;
        }

        @Override
        public String getDisplayedText(EMMessage message) {
            if (message == null) {
                return "收到新消息";
            }
            String nickname = message.getStringAttribute("msg_nickname", "");
            if (!TextUtils.isEmpty(nickname)) {
                return nickname + "发来1条新消息";
            } else {
                return "收到新消息";
            }
        }

        @Override
        public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
            if (fromUsersNum <= 0 || messageNum <= 0 || message == null) {
                return "收到新消息";
            }

            // The sender's nickname comes from UserCache. When it is empty, a generic label
            // replaces it and the flag switches the default case to a text without a name.
            String name = UserCache.getUser(message.getFrom()).getNick();
            boolean isNickNameNotFound = false;
            if (TextUtils.isEmpty(name)) {
                isNickNameNotFound = true;
                name = "新消息";
            }

            switch (message.getType()) {

                // 文字消息
                case TXT: {
                    // The text body goes through EaseSmileUtils.getSmiledText and is converted
                    // back to a plain String for the notification line.
                    return name + "：" + EaseSmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage()).toString();
                }
                // 图片消息
                case IMAGE:
                    return name + "：[图片]";
                // 语音消息
                case VOICE:
                    return name + "：[语音]";
                // 视频流消息
                case VIDEO:
                    return name + "：[视频]";
                // 定位消息
                case LOCATION:
                    return name + "：[位置]";
                // 文件消息
                case FILE:
                    return name + "：[文件]";
                default:
                    // Covers every type without a bracketed tag. With a cached nickname the text
                    // is the name followed by the one-message suffix; without one it is a fixed
                    // text with no name.
                    return isNickNameNotFound ? "收到1条新消息" : name + "发来了1条消息";
            }
        }

        @Override
        public Intent getLaunchIntent(EMMessage message) {
            if (message == null) return null;
            // The target activity is named by a string, so renaming or moving that class breaks
            // this intent without any compile error.
            Intent intent = new Intent().setClassName(context, "net.belmelor.kfwknight.ui.chat.activity.FdChatActivity");
            EMMessage.ChatType chatType = message.getChatType();

            String from = message.getFrom();
            String to = message.getTo();

            Logger.debug("chatType = " + chatType
                            + " ,from = " + from
                            + " ,to = " + to
            );

            intent.putExtra("chatType", ThreadUtils.chatTypeToInt(chatType));
            String chatId;
            // A single chat is keyed by the sender. Every other chat type, including chat rooms,
            // is keyed by the recipient id.
            if (chatType == EMMessage.ChatType.Chat) { // single chat message
                chatId = from;
            } else { // group chat message
                // message.getTo() is the group id
                chatId = to;
            }
            intent.putExtra("userId", chatId);
            intent.putExtra("key_is_from_external", true);
            return intent;
        }
    }

    /**
     * Returns a new provider on each call; the provider keeps no state of its own.
     */
    public NotificationInfoProvider getNotificationInfoProvider() {
        return new NotificationInfoProviderImpl();
    }


    /**
     * Only command bodies are handled; any other body is logged and ignored.
     */
    protected void handleCmdMessage(@NonNull final EMMessage emMessage) {
        MessageBody messageBody = emMessage.getBody();
        if (!(messageBody instanceof CmdMessageBody)) {
            Logger.info("not HX cmd msg");
            return;
        }

        CmdMessageBody cmdMessageBody = (CmdMessageBody) messageBody;

        String action = cmdMessageBody.action;

        Logger.debug("HX cmd message：action = '%s' , message = %s", action, emMessage.toString());
        KMessage message;
        // Unknown actions return before any dispatch, so only notice and push messages reach
        // PushMessageDispatcher.
        switch (action) {
            case NOTICE_ACTION:
                Logger.verbose("on new cmd msg message = " + emMessage);
                message = buildNoticeMessage(emMessage);
                break;
            case PUSH_ACTION:
                message = buildPushMessage(emMessage);
                break;
            default:
                Logger.info("unknown HX cmd message action : %s", action);
                return;
        }
        //打印环信接收成功的消息
        LogUtils.log("环信消息接收成功push message from HX");
        final KMessage kMessage = message;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The default 3 matches none of TelephonyManager's call states (0 idle, 1 ringing,
                // 2 off-hook), so when nothing is stored the message is dispatched.
                int state = PrefsHelper.getInt("phoneState", 3);
                // While a call is ringing or active, the message is only logged and dropped, not
                // kept for later.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                    LogUtils.log("来电话了");
                } else {
                    //接手环信透传消息
                    LogUtils.log("KMessage : 环信-收到透传消息 = " + new Gson().toJson(kMessage));
                    PushMessageDispatcher.getInstance().dispatch(kMessage);
                }

            }
        });

    }


}
