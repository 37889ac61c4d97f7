/*
 * Older form of a push message. Like KMessage, it keys equals and hashCode on msg_id alone, treats
 * 0 as having no id, and defaults push_limit to 600 seconds. Its detail is a MessageDetailOld, and
 * the class is Serializable.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KMessageOld implements Serializable {
    public static final String FILED_NAME_MSG_ID = "msg_id";
    public static final String FILED_NAME_CODE = "code";
    public static final String FILED_NAME_REPORT_URL = "r_url";
    public static final String FILED_NAME_TIME = "time";
    public static final String FILED_NAME_DETAIL = "detail";

    /**
     * With no annotation, Gson binds msg_id and code by field name, which matches
     * FILED_NAME_MSG_ID and FILED_NAME_CODE.
     */
    public int msg_id;
    public String code;
    @SerializedName(FILED_NAME_REPORT_URL)
    public String report_url;
    @SerializedName(FILED_NAME_TIME)
    public long time_sec;
    /**
     * Because the class is Serializable, Java serialization also writes this nested object, which
     * is why MessageDetailOld is Serializable as well.
     */
    @SerializedName(FILED_NAME_DETAIL)
    public MessageDetailOld messageDetail;
    public boolean pull;
    @SerializedName("msg_nickname")
    public String notifyTitle;
    @SerializedName("push_limit")
    public long push_limit = 600;
    @SerializedName("play_type")
    public String play_type;
    public String gtTaskId;
    public String gtMessageId;
    public String receipt_time;


    public KMessageOld() {
        this(false);
    }

    public KMessageOld(boolean pull) {
        this.pull = pull;
    }


    /**
     * Both ids must be non-zero and equal; two distinct objects with msg_id 0 are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KMessageOld)) return false;
        KMessageOld kMessage = (KMessageOld) o;
        // 1. 如果 两边msgid都不为 0
        // 2. 并且相等  返回 true
        return ((msg_id * kMessage.msg_id) != 0) && (msg_id == kMessage.msg_id);
    }

    @Override
    public int hashCode() {
        return msg_id;
    }

}
