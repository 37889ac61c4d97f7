// Stand-in for Baidu's face UI module (com.baidu.idl.face.platform.ui.utils.ViewUtils): screen
// theme and the countdown view beside the face circle.
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

public class ViewUtils {

    public static void changeTheme(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }

    /** Puts the countdown icon and text at the top right of the face circle. */
    public static void addTimeView(Context context, RelativeLayout layout, ImageView imageTime, TextView textTime,
                                   FaceDetectRoundView roundView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.topMargin = (int) roundView.getCircleCenterY();
        layout.addView(imageTime, params);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        textParams.topMargin = params.topMargin;
        layout.addView(textTime, textParams);
    }
}
