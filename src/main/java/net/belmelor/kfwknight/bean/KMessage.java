/*
 * Models a push message that Gson decodes: an integer id, a code, a report URL, a send time in
 * seconds, a validity window in seconds and a nested MessageDetail. push_limit defaults to 600
 * unless the payload sets it. isPull and voiceResId carry no key and are set by the app, isPull
 * through the constructor. equals and hashCode look only at msg_id, so collections de-duplicate
 * messages by id alone.
 */
package net.belmelor.kfwknight.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

import net.belmelor.kfwknight.utils.LogUtils;

public class KMessage {
    public static final String FILED_NAME_MSG_ID = "msg_id";
    public static final String FILED_NAME_CODE = "code";
    public static final String FILED_NAME_REPORT_URL = "r_url";
    public static final String FILED_NAME_TIME = "time";
    public static final String FILED_NAME_DETAIL = "detail";
    public static final String FILED_PLAY_TYPE = "play_type";

    @SerializedName(FILED_NAME_MSG_ID)
    public int msg_id;
    @SerializedName(FILED_NAME_CODE)
    public String code;
    @SerializedName(FILED_NAME_REPORT_URL)
    public String report_url;
    @SerializedName(FILED_NAME_TIME)
    public long time_sec;
    //push 有效时间  单位秒
    @SerializedName("push_limit")
    public long push_limit = 600;
    @SerializedName(FILED_NAME_DETAIL)
    public MessageDetail messageDetail;
    @SerializedName(FILED_PLAY_TYPE)
    public String play_type;
    public boolean isPull;
    @SerializedName("gtTaskId")
    public String gtTaskId;
    @SerializedName("gtMessageId")
    public String gtMessageId;
    @SerializedName("receipt_time")
    public String receipt_time;
    /**
     * Not serialized under any annotated key; the app assigns it after decoding.
     */
    public int voiceResId;

    /**
     * Adds a random value in 0..99998 to the current epoch milliseconds and casts to int, keeping
     * only the low 32 bits, so the result can be negative and does not depend on this instance.
     */
    public int getRandomMsgID() {
        Random random = new Random();
        int randomNum = random.nextInt(99999);
        return (int) (System.currentTimeMillis() + randomNum);
    }


    public KMessage() {
        this(false);
    }

    /**
     * The no-argument constructor passes false, so a decoded message counts as not pulled unless
     * the caller sets isPull.
     */
    public KMessage(boolean pull) {
        isPull = pull;
    }

    /**
     * 是否是预定单
     *
     * @return
     */
    public boolean isBookingOrder() {
        // A message without detail counts as not a booking; otherwise only is_book equal to 1
        // does.
        if (messageDetail == null) return false;
        return messageDetail.is_book == 1;
    }

    /**
     * The product test is non-zero only when both ids are non-zero, so two distinct objects whose
     * msg_id is 0 never compare equal, though each still equals itself through the identity check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KMessage)) return false;
        KMessage kMessage = (KMessage) o;
        // 1. 如果 两边msgid都不为 0
        // 2. 并且相等  返回 true
        return ((msg_id * kMessage.msg_id) != 0) && (msg_id == kMessage.msg_id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal messages share msg_id and so share a hash; id-0 messages
        // all hash to 0 yet stay unequal.
        return msg_id;
    }

    /**
     * 判断推送是否过期
     *
     * @return true 过期
     */
    public boolean isExpire() {
        // The log shows the age in seconds, while the test below works in milliseconds.
        LogUtils.log("KMessage : 判断是否过期-----" + " 时间差" + (System.currentTimeMillis() / 1000 - time_sec));
        // Example: time_sec 1000, push_limit 600, now 1,601,000 ms gives 601,000 > 600,000, so the
        // message is expired. At exactly 600 s of age it is not yet expired.
        return (System.currentTimeMillis() - time_sec * 1000) > (push_limit * 1000);
    }

    /**
     * play_type 是否为 online
     *
     * @return
     */
    public boolean isOnline() {
        // Comparing from the literal side makes a null play_type return false without throwing.
        return "online".equals(play_type);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out push_limit, play_type and the gt ids, so log lines do not show them.
        return "KMessage{" +
                "msg_id=" + msg_id +
                ", code='" + code + '\'' +
                ", report_url='" + report_url + '\'' +
                ", time_sec=" + time_sec +
                ", messageDetail=" + (messageDetail == null ? "null" : messageDetail.toString()) +
                ", pull=" + isPull +
                ", receipt_time='" + receipt_time + '\'' +
                '}';
    }
}
