// Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapNavigation: hands the navigation
// to the Baidu Map app with a baidumap:// intent (mode driving, riding or walking), as the SDK
// does; without start and end it throws IllegalArgumentException, and without such an app the
// system's ActivityNotFoundException reaches the caller.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        return open(option, context, "driving");
    }

    public static boolean openBaiduMapBikeNavi(NaviParaOption option, Context context) {
        return open(option, context, "riding");
    }

    public static boolean openBaiduMapWalkNavi(NaviParaOption option, Context context) {
        return open(option, context, "walking");
    }

    public static void finish(Context context) {
    }

    private static boolean open(NaviParaOption option, Context context, String mode) {
        if (option == null || option.startPoint == null || option.endPoint == null || context == null) {
            throw new IllegalArgumentException("start point, end point and context are required");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(option.startPoint, option.startName)
                + "&destination=" + point(option.endPoint, option.endName) + "&mode=" + mode
                + "&coord_type=bd09ll&src=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static String point(com.baidu.mapapi.model.LatLng p, String name) {
        return "latlng:" + p.latitude + "," + p.longitude + (name == null ? "" : "|name:" + Uri.encode(name));
    }
}
