/*
 * Shared base for processors that alert the courier. It wraps the message pool calls that remove a
 * message or mark its sound or display as finished, and it reads per-user settings for vibration
 * and for auto-showing order details. notifyMessage does the core work: it may vibrate, then
 * either speaks the text when the message is online or queues it for a ring tone when it is not,
 * and then marks the sound finished. HttpResultCallback ties an order-detail request to its
 * message, so a failed, empty or non-ok response removes the message from the pool.
 */
package net.belmelor.kfwknight.push.processor;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.bean.BaseResponse;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.kmessage.ringtone.RingtonePlayer;
import net.renvotor.MessagePool;
import net.belmelor.kfwknight.event.notify.OrderNotification;
import net.belmelor.kfwknight.ui.LazyLoadable;
import net.belmelor.kfwknight.ui.mytasks.kfw.MessageDetailWrapper;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.tts.BaiduTtsManager;

public abstract class BaseMessageProcessor extends MessageProcessor {

    protected static void finishMessage(int messageId) {
        MessagePool.getInstance().removeOrder(messageId);
    }

    /**
     * Returns whether speech was started. An empty or null text, or a flag other than the three
     * TtsFlags values, plays nothing. Flag 2 repeats the text for 120 * 1000 = 120000 ms and flag
     * 3 for 60 * 60 * 1000 = 3600000 ms, both passing order_id as the id of the repeated speech.
     */
    private static boolean playTts(String tts, int tts_flag, String order_id) {
        if (TextUtils.isEmpty(tts)) {
            return false;
        }
        switch (tts_flag) {
            case TtsFlags.TTS_ONCE:
                BaiduTtsManager.getInstance().speak(tts);
                return true;
            case TtsFlags.TTS_TWO_MINUTES:
                BaiduTtsManager.getInstance().speakFor(tts, order_id, 120 * 1000);
                return true;
            case TtsFlags.TTS_ONE_HOUR:
                BaiduTtsManager.getInstance().speakFor(tts, order_id, 60 * 60 * 1000);
                return true;
            default:
                return false;

        }
    }

    protected static void vibrate() {
        // The setting key is the stored mobile number followed by a resource string, so each
        // number keeps its own choice; vibration is off unless it has been set.
        boolean shock = PrefsHelper.getBoolean(
                PrefsHelper.getString("mobile") + ResourceUtils.getString(R.string.vibrate), false);

        if (!shock) {
            return;
        }

        Vibrator vib = (Vibrator) KfwApplication.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            // Android vibration pattern: start at once, vibrate 500 ms, pause 800 ms, vibrate 1000
            // ms; -1 plays it once with no repeat.
            vib.vibrate(new long[]{0, 500, 800, 1000}, -1);
        }
    }

    /**
     * Subclasses call this first, so the pool's resumeDelayed runs before the message itself is
     * processed.
     */
    @CallSuper
    @Override
    protected void handleMessage(KMessage message) {
        MessagePool.getInstance().resumeDelayed();
    }

    protected void markHandled(int messageId) {
        MessagePool.getInstance().onSoundFinished(messageId);
    }

    protected void markDisplayed(int messageId) {
        MessagePool.getInstance().onDisplayFinished(messageId);
    }

    public boolean isAutoShowDetailEnabled() {
        // Uses the same per-number key scheme as vibrate, but this setting defaults to on.
        return PrefsHelper.getBoolean(PrefsHelper.getString("mobile") + ResourceUtils
                .getString(R.string.auto_show_order_detail_to_grab), true);
    }

    protected boolean canAutoShowDetail() {
        // Stays false when there is no current activity or it is not LazyLoadable, so the setting
        // alone is not enough.
        boolean lazy = false;
        Activity topActivity = AppGlobals.getCurrentActivity();
        if (topActivity instanceof LazyLoadable) {
            lazy = ((LazyLoadable) topActivity).isLazy();
        }
        return isAutoShowDetailEnabled() && lazy;
    }

    protected void recordMessage(KMessage message) {
        try {
            // Exceptions from showing the notification are swallowed, so the alert that follows
            // still runs.
            OrderNotification.show(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void speakDetail(KMessage message, MessageDetail detailInfo) {
        notifyMessage(message, detailInfo.tts, detailInfo.tts_flag, detailInfo.order_id, true);
    }

    protected void speakMessage(KMessage message, String tts, int tts_flag, String order_id) {
        notifyMessage(message, tts, tts_flag, order_id, true);
    }

    protected void notifyMessage(KMessage message, String tts, int tts_flag, String order_id,
                                 boolean needVibrate) {
        if (needVibrate) {
            vibrate();
        }
        // For MO_0012, the detail is also posted on the event bus, in addition to the alert below.
        if (PushMessageDispatcher.CODE_MO_0012.equals(message.code)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageDetailWrapper(message.messageDetail));
        }
        if (PushMessageDispatcher.CODE_MO_001.equals(message.code)) {
            String phone = PrefsHelper.getString("mobile");
            //抢单声音值
            boolean showPushTask = PrefsHelper.containsKey(
                    phone + ResourceUtils.getString(R.string.rush_order_list_voice));
            if (!showPushTask) {
                return;
            }
        } else {
            // Every other code obeys the global sound switch, which is on by default; when it is
            // off, the message is reported as silenced and also left unmarked.
            final boolean soundOnOff = PrefsHelper.getBoolean(
                    "tts_sound_on_off", true);
            if (!soundOnOff) {
                reportResult(message, false, PushMessageDispatcher.SETTING_SILENCE);
                return;
            }
        }

        // Online messages are spoken right away; offline ones go to the ring tone player's queue
        // instead.
        if (message.isOnline()) {
            playTts(tts, tts_flag, BaiduTtsManager.toUtteranceId(order_id));
            reportResult(message, true, PushMessageDispatcher.TYPE_TTS);
        } else {
            RingtonePlayer.getInstance().enqueue(message);
        }
        // Reached only when the message was spoken or queued; the early returns above skip it.
        markHandled(message.msg_id);
    }

    /**
     * Request callback that holds its message so that each error path can remove it from the pool;
     * subclasses implement onSuccess only for the good case.
     */
    public static abstract class HttpResultCallback<T extends BaseResponse> extends BaseResponseCallback<T> {

        private final KMessage message;

        public HttpResultCallback(Context context, KMessage message) {
            super(context);
            this.message = message;
        }

        @Override
        protected void onFailure() {
            finishMessage(message.msg_id);
        }

        @Override
        protected void onModelDataEmpty() {
            reportResult(message, false, PushMessageDispatcher.EMPTY_DATA);
            finishMessage(message.msg_id);
        }

        @Override
        protected void onSuccessButNotOk(T data) {
            reportResult(message, false, PushMessageDispatcher.ERROR_RESPCD + data.getRespcd());
            finishMessage(message.msg_id);
        }
    }

    /**
     * These values match the cases in playTts: 1 speaks once, 2 repeats for two minutes and 3
     * repeats for one hour.
     */
    public interface TtsFlags {

        int TTS_ONCE = 1;
        int TTS_TWO_MINUTES = 2;
        int TTS_ONE_HOUR = 3;
    }
}
