// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.CmdMessageBody): a pass-through
// command; its action names what to do, the message attributes carry the data.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:" + action;
    }
}
