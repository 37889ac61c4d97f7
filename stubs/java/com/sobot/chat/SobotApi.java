// Stand-in for the Sobot customer-service SDK's API. Sobot's service can't be reached here, so no
// conversation ever started: nothing is unread and the message centre is empty.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.SobotMsgCenterModel;

import java.util.ArrayList;
import java.util.List;

public class SobotApi {
    public static int getUnreadMsg(Context context, String partnerId) {
        return 0;
    }

    public static List<SobotMsgCenterModel> getMsgCenterList(Context context, String partnerId) {
        return new ArrayList<>();
    }
}
