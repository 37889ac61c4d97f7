// Stand-in for the Sobot customer-service SDK's message-centre entry (last message and its time).
package com.sobot.chat.api.model;

public class SobotMsgCenterModel {
    private final String lastMsg;
    private final String lastDateTime;

    public SobotMsgCenterModel(String lastMsg, String lastDateTime) {
        this.lastMsg = lastMsg;
        this.lastDateTime = lastDateTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getLastDateTime() {
        return lastDateTime;
    }
}
