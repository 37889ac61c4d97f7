/*
 * Per-type info block held by MessageDetailOld, with content, order and ship ids, type codes, a
 * TTS flag and text, and a grab time, each bound to the key of the same name.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Must stay Serializable: MessageDetailOld holds instances of it, and serializing that object
 * would otherwise throw NotSerializableException.
 */
public class MessageDetailInfo implements Serializable{
    @SerializedName("content")
    public String content;
    @SerializedName("order_type")
    public int order_type;
    @SerializedName("order_id")
    public String order_id;
    @SerializedName("ship_id")
    public int ship_id;
    @SerializedName("get_type")
    public int get_type;
    @SerializedName("type")
    public int type;
    @SerializedName("tts_flag")
    public int tts_flag;
    @SerializedName("tts")
    public String tts;
    @SerializedName("grab_time")
    public int grab_time;
}
