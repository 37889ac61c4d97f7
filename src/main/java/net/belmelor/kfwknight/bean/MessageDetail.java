/*
 * Detail payload nested in KMessage, with each field bound to the JSON key of the same name.
 * KMessage.isBookingOrder reads is_book and treats exactly 1 as a booking; any other value,
 * including the default 0 when the key is absent, means not.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class MessageDetail{
    @SerializedName("order_id")
    public String order_id;
    @SerializedName("ship_id")
    public int ship_id;
    @SerializedName("notify_title")
    public String notify_title;
    @SerializedName("notify_content")
    public String notify_content;
    @SerializedName("order_type")
    public int order_type;
    @SerializedName("type")
    public int type;
    @SerializedName("get_type")
    public int get_type;
    @SerializedName("tts_flag")
    public int tts_flag;
    @SerializedName("tts")
    public String tts;
    /**
     * Plain ints that stay 0 when the payload omits them.
     */
    @SerializedName("grab_time")
    public int grab_time;
    @SerializedName("refuse_time")
    public int refuse_time;
    @SerializedName("order_no")
    public String order_no;
    @SerializedName("is_book")
    public int is_book;


    /**
     * Omits is_book, so log output does not show whether the message is a booking.
     */
    @Override
    public String toString() {
        return "MessageDetail{" +
                "order_id='" + order_id + '\'' +
                ", ship_id=" + ship_id +
                ", notify_title='" + notify_title + '\'' +
                ", notify_content='" + notify_content + '\'' +
                ", order_type=" + order_type +
                ", get_type=" + get_type +
                ", type=" + type +
                ", tts_flag=" + tts_flag +
                ", tts='" + tts + '\'' +
                ", grab_time=" + grab_time +
                ", refuse_time=" + refuse_time +
                ", order_no='" + order_no + '\'' +
                '}';
    }
}
