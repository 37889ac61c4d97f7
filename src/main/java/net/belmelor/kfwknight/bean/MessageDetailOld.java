/*
 * Old-style detail that gives each message type its own block under a key of the form info_
 * followed by the type. Keys missing from a payload leave their fields null, so readers must
 * null-check the block for their type.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageDetailOld implements Serializable {

    @SerializedName("info_MO_001")
    public MessageDetailInfo MO_001;
    @SerializedName("info_SPIDER_001")
    public SpiderDetail SPIDER_001;
    @SerializedName("info_MO_022")
    public MessageDetailInfo MO_022;
    @SerializedName("info_MO_021")
    public MessageDetailInfo MO_021;
    @SerializedName("info_ASSIGN_001")
    public PushDetailAssign ASSIGN_001;
    @SerializedName("info_TEST_001")
    public PushTestDetail TEST_001;
}
