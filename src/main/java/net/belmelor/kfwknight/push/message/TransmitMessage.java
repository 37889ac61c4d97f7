/*
 * Wrapper over the SDK pass-through message. Every getter and setter delegates to the wrapped
 * object, so a change made through a setter is seen by anything holding the same SDK message.
 */
package net.belmelor.kfwknight.push.message;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推透传消息 GTTransmitMessage[com.igexin.sdk.message] 的包装类
 */
public class TransmitMessage {

    private GTTransmitMessage message;

    /**
     * The reference is stored without a null check, so a null message makes every accessor throw
     * NullPointerException.
     */
    public TransmitMessage(GTTransmitMessage _message) {
        this.message = _message;
    }

    public String getMessageId() {
        return message.getMessageId();
    }

    public byte[] getPayload() {
        return message.getPayload();
    }

    public String getPayloadId() {
        return message.getPayloadId();
    }

    public String getTaskId() {
        return message.getTaskId();
    }

    /**
     * Writes straight into the wrapped SDK message; this wrapper keeps no fields of its own.
     */
    public void setMessageId(String messageid) {
        message.setMessageId(messageid);
    }

    public void setPayload(byte[] payload) {
        message.setPayload(payload);
    }

    public void setPayloadId(String payloadId) {
        message.setPayloadId(payloadId);
    }

    public void setTaskId(String taskId) {
        message.setTaskId(taskId);
    }

}
