package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import net.belmelor.kfwknight.global.KfwApplication;

/**
 * 分享截图
 */
public class ShareUtils {

    /**
     * 从当前界面把截图（带二维码的预览）分享出去；path 是系统截屏的原图
     */
    public static void shareImage(Bitmap bitmap, String path) {
        Activity activity = KfwApplication.getInstance().getCurrentActivity();
        if (activity != null && bitmap != null) {
            ShareHelper.shareBitmapToCircle(activity, bitmap);
        }
    }
}
