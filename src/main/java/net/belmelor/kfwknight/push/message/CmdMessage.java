/*
 * Thin wrapper over the SDK command message that exposes only its action code, read from the
 * wrapped object on each call.
 */
package net.belmelor.kfwknight.push.message;

import com.igexin.sdk.message.GTCmdMessage;

/**
 * 个推命令消息 GTCmdMessage[com.igexin.sdk.message] 的包装类
 */
public class CmdMessage {

    private GTCmdMessage  message;

    public CmdMessage(GTCmdMessage _message) {
        this.message = _message;
    }

    public int getAction() {
        return message.getAction();
    }
}
