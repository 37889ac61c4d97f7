// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.utils.EaseCommonUtils): builds the big
// expression message, and finds the app's view ids by name for the views the stand-in builds.
package com.easemob.easeui.utils;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

    public static EMMessage createExpressionMessage(String toChatUsername, String expressioName, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressioName + "]", toChatUsername);
        if (identityCode != null) {
            message.setAttribute("em_expression_id", identityCode);
        }
        message.setAttribute("em_is_big_expression", true);
        return message;
    }

    /** The id the app's code knows this view by (R.id.name), or a fresh one when the app has none. */
    public static int viewId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
