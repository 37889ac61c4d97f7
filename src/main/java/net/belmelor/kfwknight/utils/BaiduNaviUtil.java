/*
 * Starts navigation between two coordinates in an external map app. startNavi stores the context
 * and both points in static fields, then mode 0 goes to Baidu Map bike navigation and any other
 * mode goes to the Amap route intent. openBaiduNavi and openAmapNavi read those statics, so
 * startNavi must run first. The Baidu path checks the installed package list and shows a toast
 * when the app is missing. The Amap path falls back to a web route page when launching the app
 * fails.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ToastUtils2;

public class BaiduNaviUtil {

    /**
     * Shared by every call: each startNavi overwrites the context and points, and the open methods
     * read them from here.
     */
    private static Context context;
    private static NaviParaOption naviOption;
    private static LatLng startPoint;
    private static LatLng endPoint;
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    /**
     * The end point comes before the start point. mode 0 selects Baidu Map; any other value, such
     * as 1 or -1, selects Amap.
     */
    public static void startNavi(Context context, LatLng endLatlng, LatLng startLatlng, int mode) {
        BaiduNaviUtil.context = context;
        BaiduNaviUtil.startPoint = startLatlng;
        BaiduNaviUtil.endPoint = endLatlng;

        if (mode == 0) {
            openBaiduNavi();
        } else {
            openAmapNavi();
        }
    }

    public static void openAmapNavi() {
        openAmapRoute(startPoint, endPoint);
    }

    /**
     * 判断当前手机是否已安装该应用
     * @param context 上下文
     * @param packageName 需要判断是否创建App的包名
     * @return true 已安装 false 未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Collects the name of every installed package and checks the target against that list.
        // getInstalledPackages(0) asks for no extra flags, and a null result leaves the list
        // empty, so the answer is false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // 获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }


    public static void openBaiduNavi() {
        // Checks with the context stored by the last startNavi call, not with a parameter.
        boolean flag = isPackageInstalled(context, BAIDU_MAP_PACKAGE);
        if(!flag) {
            ToastUtils2.showMessage("检测到您的手机中未安装百度地图，请安装百度地图后再次尝试！");
            return;
        }
        // Rebuilt on every call from the stored points, with fixed start and end labels, and kept
        // in a static field.
        naviOption = new NaviParaOption()
                .startPoint(startPoint).startName("起点")
                .endPoint(endPoint).endName("终点");
        try {
            // Any exception from the SDK launch is caught and shown as a toast instead of
            // propagating to the caller.
            BaiduMapNavigation.openBaiduMapBikeNavi(naviOption, context);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showMessage("开启导航失败，请尝试安装对应的地图App并升级至最新版");
        }
    }

    public static void openAmapRoute(LatLng latlngStart, LatLng latlngEnd) {

        try {
            Intent intent = new Intent();
            // The coordinates pass through the ThreadUtils formatters into an androidamap route
            // URI; every other query parameter is fixed.
            intent.setAction(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setData(Uri.parse("androidamap://route?sourceApplication=kfw" +
                            "&slat=" + ThreadUtils.formatLatitude(latlngStart.latitude) +
                            "&slon=" + ThreadUtils.formatLongitude(latlngStart.longitude) +
                            "&sname=起点" +
                            "&dname=终点" +
                            "&dlat=" + ThreadUtils.formatLatitude(latlngEnd.latitude) +
                            "&dlon=" + ThreadUtils.formatLongitude(latlngEnd.longitude) +
                            "&dev=0&m=2&t=2"));
            // Limiting the intent to the Amap package makes startActivity throw when that app is
            // absent, which sends control to the web fallback below.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            ToastUtils2.showMessage("位置坐标无效");
            e.printStackTrace();
        } catch (Exception e) {
            // The fallback formats the same coordinates again as from=lat,lon and to=lat,lon; this
            // launch is not inside any try block.
            String url = "http://m.amap.com/?from=" + ThreadUtils.formatLatitude(latlngStart.latitude) + "," + ThreadUtils.formatLongitude(latlngStart.longitude) +
                    "&to=" + ThreadUtils.formatLatitude(latlngEnd.latitude) + "," + ThreadUtils.formatLongitude(latlngEnd.longitude);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

}
