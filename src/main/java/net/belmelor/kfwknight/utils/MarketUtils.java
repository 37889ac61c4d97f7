package net.belmelor.kfwknight.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class MarketUtils {
    
    // 单例实例
    private static MarketUtils instance;
    
    // 应用市场详情页地址前缀
    private static final String MARKET_URL_PREFIX = "market://details?id=";
    
    // 品牌名称常量
    public static class BrandNames {
        /**
         * Compared against Build.BRAND after toUpperCase, so a brand reported as "Xiaomi" still
         * matches BRAND_XIAOMI; HTC and ZUK have no entry in getMarketPackageForBrand.
         */
        public static final String BRAND_HUAWEI = "HUAWEI";
        public static final String BRAND_HONOR = "HONOR";
        public static final String BRAND_OPPO = "OPPO";
        public static final String BRAND_MEIZU = "MEIZU";
        public static final String BRAND_VIVO = "VIVO";
        public static final String BRAND_XIAOMI = "XIAOMI";
        public static final String BRAND_LENOVO = "LENOVO";
        public static final String BRAND_ZTE = "ZTE";
        public static final String BRAND_XIAOLAJIAO = "XIAOLAJIAO";
        public static final String BRAND_360 = "360";
        public static final String BRAND_NUBIA = "NUBIA";
        public static final String BRAND_ONEPLUS = "ONEPLUS";
        public static final String BRAND_MEITU = "MEITU";
        public static final String BRAND_SONY = "SONY";
        public static final String BRAND_GOOGLE = "GOOGLE";
        public static final String BRAND_HTC = "HTC";
        public static final String BRAND_ZUK = "ZUK";
    }
    
    // 应用市场包名常量
    public static class MarketPackages {
        /**
         * Targets for Intent.setPackage and installed-package checks; several brands share one
         * entry: HONOR uses HUAWEI_APPMARKET, ONEPLUS uses OPPO_MARKET, and SONY and GOOGLE use
         * GOOGLE_PLAY.
         */
        public static final String HUAWEI_APPMARKET = "com.huawei.appmarket";
        public static final String OPPO_MARKET = "com.heytap.market";
        public static final String VIVO_APPSTORE = "com.bbk.appstore";
        public static final String MEIZU_MSTORE = "com.meizu.mstore";
        public static final String XIAOMI_MARKET = "com.xiaomi.market";
        public static final String LENOVO_APPSTORE = "com.lenovo.leos.appstore";
        public static final String ZTE_MARKET = "zte.com.market";
        public static final String QIHOO_APPSTORE = "com.qihoo.appstore";
        public static final String ZHUOYI_MARKET = "com.zhuoyi.market";
        public static final String GOOGLE_PLAY = "com.android.vending";
        public static final String NUBIA_NEOSTORE = "com.nubia.neostore";
        public static final String MEITU_APPSTORE = "com.android.mobile.appstore";
        public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
        public static final String TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader";
        public static final String PP_ASSISTANT = "com.pp.assistant";
        public static final String GOAPK_MARKET = "com.goapk.market";
        public static final String WANDOUJIA_PHONENIX = "com.wandoujia.phonenix2";
    }

    /**
     * 获取MarketUtils的单例实例
     * @return MarketUtils实例
     */
    public static MarketUtils getInstance() {
        if (instance == null) {
            instance = new MarketUtils();
        }
        return instance;
    }
    
    /**
     * 检查应用是否已安装
     * @param mContext 上下文
     * @param packageName 应用包名
     * @return 是否已安装
     */
    private boolean isAppInstalled(Context mContext, String packageName) {
        return isPackageInstalled(packageName, mContext);
    }
    
    private boolean isPackageInstalled(@NonNull String packageName, Context context) {
        // An empty name returns false before any PackageManager call.
        if ("".equals(packageName) || packageName.length()<=0){
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, so null
            // after the catch means not installed; flags 0 asks for no extra details. From Android
            // 11 this also reports false for packages not made visible by the manifest's queries
            // declarations.
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 捕获异常，packageInfo保持为null
        }
        return packageInfo != null;
    }

    /**
     * 获取当前设备的品牌名称
     * @return 品牌名称
     */
    private String getBrand() {
        return Build.BRAND;
    }
    
    /**
     * 根据品牌获取对应的应用市场包名
     * @param brand 品牌名称
     * @return 对应的应用市场包名
     */
    private String getMarketPackageForBrand(String brand) {
        // Matching is exact and case-sensitive with the constant as receiver, so a null brand
        // matches nothing and falls through; callers must upper-case first. Example: "ONEPLUS"
        // returns OPPO_MARKET.
        if(BrandNames.BRAND_HUAWEI.equals(brand)) {
            return MarketPackages.HUAWEI_APPMARKET;
        } else if(BrandNames.BRAND_OPPO.equals(brand)) {
            return MarketPackages.OPPO_MARKET;
        } else if(BrandNames.BRAND_VIVO.equals(brand)) {
            return MarketPackages.VIVO_APPSTORE;
        } else if(BrandNames.BRAND_XIAOMI.equals(brand)) {
            return MarketPackages.XIAOMI_MARKET;
        } else if(BrandNames.BRAND_LENOVO.equals(brand)) {
            return MarketPackages.LENOVO_APPSTORE;
        } else if(BrandNames.BRAND_360.equals(brand)) {
            return MarketPackages.QIHOO_APPSTORE;
        } else if(BrandNames.BRAND_MEIZU.equals(brand)) {
            return MarketPackages.MEIZU_MSTORE;
        } else if(BrandNames.BRAND_HONOR.equals(brand)) {
            return MarketPackages.HUAWEI_APPMARKET;
        } else if(BrandNames.BRAND_XIAOLAJIAO.equals(brand)) {
            return MarketPackages.ZHUOYI_MARKET;
        } else if(BrandNames.BRAND_ZTE.equals(brand)) {
            return MarketPackages.ZTE_MARKET;
        } else if(BrandNames.BRAND_NUBIA.equals(brand)) {
            return MarketPackages.NUBIA_NEOSTORE;
        } else if(BrandNames.BRAND_ONEPLUS.equals(brand)) {
            return MarketPackages.OPPO_MARKET;
        } else if(BrandNames.BRAND_MEITU.equals(brand)) {
            return MarketPackages.MEITU_APPSTORE;
        } else if(BrandNames.BRAND_SONY.equals(brand)) {
            return MarketPackages.GOOGLE_PLAY;
        } else if(BrandNames.BRAND_GOOGLE.equals(brand)) {
            return MarketPackages.GOOGLE_PLAY;
        }
        
        // Unknown brands, e.g. "HTC", get an empty string, which rateAppInMarket still passes on
        // as the market package.
        return "";
    }

    /**
     * 打开URL
     * @param context 上下文
     * @param url 要打开的URL地址
     */
    public static void openUrl(Context context, String url) {
        try {
            // Any exception, such as ActivityNotFoundException when nothing handles the URL, is
            // printed and swallowed, so the caller gets no failure signal; no
            // FLAG_ACTIVITY_NEW_TASK is added here.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用商店详情页
     * @param context 上下文
     * @param packageName 应用包名
     * @param preferredMarketPackage 首选应用市场包名（可为空）
     */
    public static void openMarketDetail(Context context, String packageName, String preferredMarketPackage) {
        try {
            // A null or empty package name returns without starting anything.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            final Uri marketUri = Uri.parse(MARKET_URL_PREFIX + packageName);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            if (!TextUtils.isEmpty(preferredMarketPackage)) {
                marketIntent.setPackage(preferredMarketPackage);
            }
            // NEW_TASK lets the start succeed from a non-Activity context such as an application
            // context.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动指定的应用市场，市场不存在时改用不指定市场的方式打开
     * @param context 上下文
     * @param packageName 应用包名
     * @param marketPackageName 应用市场包名
     */
    private void launchMarket(Context context, String packageName, String marketPackageName) {
        try {
            final Uri uri = Uri.parse(MARKET_URL_PREFIX + packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException here means the pinned market has no activity for this
            // intent, for example because it is not installed; any failure of the unpinned retry
            // is absorbed inside openMarketDetail.
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
            // 不指定应用市场，重新打开详情页
            openMarketDetail(context, packageName, "");
        } catch (Exception e) {
            // Other failures are only logged, and no retry is made.
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }
    
    /**
     * 启动应用市场（带内部异常处理）
     * @param context 上下文
     * @param packageName 应用包名
     * @param marketPackageName 应用市场包名
     */
    public void launchMarketSafe(Context context, String packageName, String marketPackageName) {
        // 对内部方法进行安全调用，捕获可能的异常
        try {
            // launchMarket already catches both exception kinds inside its body, so these handlers
            // are a last guard and nothing propagates to the caller.
            launchMarket(context, packageName, marketPackageName);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    /**
     * 在应用市场中打开当前应用的详情页
     * @param context 上下文
     */
    public void rateApp(Context context) {
        // Uses the running app's own package name, so the market shows this app's page.
        final String appPackageName =context.getPackageName(); // 获取当前应用包名
        rateAppInMarket(context, appPackageName);
    }


    /**
     * 跳转到应用商店给应用评分
     * @param context 上下文
     * @param packageName 应用包名
     * @return 是否成功跳转到应用商店
     */
    public boolean rateAppInMarket(Context context, String packageName) {
        try {
            // E.g. a brand "Xiaomi" becomes "XIAOMI" and later maps to XIAOMI_MARKET; the
            // BrandNames constants are all upper case.
            final String brand = getBrand().toUpperCase();
            
            // 手机厂商为空(没读取到)
            if (TextUtils.isEmpty(brand)) {
                // Returns false before any market lookup or launch.
                Log.e("MarketUtils", "没有读取到手机厂商~~");
                return false;
            }
            
            // 市场优先级：腾讯 > 百度 > 厂商对应的市场
            // 获取对应厂商的应用市场包名（作为备选方案）
            final String marketPackage = getMarketPackageForBrand(brand);

            // 先尝试腾讯应用市场（优先级最高）
            if (isAppInstalled(context,MarketPackages.TENCENT_QQDOWNLOADER)) {
                // true only means a launch was attempted: launchMarketSafe swallows its errors, so
                // a failed start still reports success.
                launchMarketSafe(context, packageName, MarketPackages.TENCENT_QQDOWNLOADER);
                return true;
            }
            
            // 再尝试百度应用市场（优先级次之）
            if (isAppInstalled(context,MarketPackages.BAIDU_APPSEARCH)) {
                launchMarketSafe(context, packageName, MarketPackages.BAIDU_APPSEARCH);
                return true;
            }
            
            // 最后尝试厂商对应的市场
            launchMarketSafe(context, packageName, marketPackage);
            // Reached on every device lacking both preferred markets, and true is returned even
            // when marketPackage is the empty string for an unknown brand.
            return true;
        } catch(ActivityNotFoundException e){
            Log.e("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Log.e("MarketUtils", "其他错误：" + e.getMessage());
        }
        // Reached only when an exception escapes the steps above.
        return false;
    }

}
