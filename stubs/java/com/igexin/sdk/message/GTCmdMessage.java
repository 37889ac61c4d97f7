// Stand-in for the GeTui push SDK's command-result message (result of a bind, tag or feedback request).
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
