/*
 * Detects screenshots taken while the app is in the foreground and reports their file paths to a
 * listener. startListening records a start time and registers two ContentObservers, one on the
 * internal image collection and one on the external one. On each change, an observer asks for the
 * newest image row. queryLatestImage reads its path, time taken and size, falling back to the file
 * header for size, and hands them to onNewImage. isScreenshot then filters by a 10-second time
 * window, by screen size and by path keywords. isAlreadyNotified suppresses repeat reports for the
 * same path. stopListening unregisters both observers and clears the listener, so listening can be
 * started again.
 */
package net.belmelor.kfwknight.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotUtils {

    /**
     * 监听系统截屏
     */


    //查询的列
    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,  //创建时间
            MediaStore.Images.Media.WIDTH, //宽度
            MediaStore.Images.Media.HEIGHT, //高度
    };

    /**
     * Each keyword is matched as a substring of the lowercased path, and any single match
     * classifies the image as a screenshot.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
            "截屏",
            "截图",
            "超级截屏"
    };

    /**
     * Computed once in the constructor and shared. When it is null, isScreenshot skips the size
     * check.
     */
    private static Point screenRealSize;
    /**
     * Created lazily by getInstance, so only the first caller's context is used.
     */
    private static ScreenShotUtils instance;
    private final Context context;
    private final Handler handler;
    /**
     * A bounded history of reported paths, used to suppress duplicate callbacks when several
     * change events point at the same image.
     */
    private final List<String> recentPaths = new ArrayList<>();
    /**
     * Non-null means listening is active. startListening ignores further calls until stopListening
     * resets it.
     */
    private ScreenshotListener listener;
    /**
     * Images taken before this moment are never reported.
     */
    private long startTime;

    private ScreenShotUtils(Context context) {
        handler = new Handler(Looper.getMainLooper());
        if (context == null) throw new IllegalArgumentException("The context must not be null.");
        // The application context is kept, so the static singleton holds that rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize();
            if (screenRealSize != null) {
                LogUtils.debug("Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
            } else {
                LogUtils.warn("Get screen real size failed.");
            }
        }
    }

    /**
     * Doubles as a check and a record: an unseen path is stored and false is returned, so a second
     * call with the same path returns true.
     */
    private boolean isAlreadyNotified(String path) {

        //若 path 已经存在，说明已经被通知
        if (recentPaths.contains(path)) {
            return true;
        }
        //若当前容器容量大于等于 20，则从头移除 5 个
        if (recentPaths.size() >= 20) {
            // Once 20 paths are stored, the 5 oldest are dropped before adding the new one. The
            // list goes 20 → 15 → 16, so it never exceeds 20.
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        //添加当前路径
        recentPaths.add(path);
        return false;
    }

    /**
     * 根据图片路径的相关规则，判断是否为截屏。
     *
     * @param data     路径
     * @param dateTaken  图片创建时间
     * @param width    图片的宽
     * @param height   图片的高
     * @return true:为截屏
     */
    private boolean isScreenshot(String data, long dateTaken, int width, int height) {

        //若拍摄时间小于监听开始时间或当前时间与拍摄时间相差大于 10s，则不对这个截屏进行检测
        if (dateTaken < startTime
                || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            return false;
        }

        //横竖方向都超出屏幕尺寸的图片不是截屏
        if (screenRealSize != null
                && !(width <= screenRealSize.x && height <= screenRealSize.y)
                && !(height <= screenRealSize.x && width <= screenRealSize.y)) {
            return false;
        }

        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // Lowercasing lets the ASCII keywords match paths in any letter case.
        data = data.toLowerCase();

        //判断图片路径是否含有指定的字符串
        //若包含，则说明为截屏
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过图片路径读取图片的宽高
     *
     * @param imagePath 图片路径
     * @return Point x width | y height
     */
    private Point readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated. If decoding fails, outWidth
        // and outHeight stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * The check and creation are not synchronized, so this is meant to be called from one thread.
     */
    public static ScreenShotUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenShotUtils(context);
        }
        return instance;
    }

    private Point getScreenRealSize() {
        Point screenSize = null;

        // If the lookup throws after the Point is created, the method returns a Point of 0×0
        // rather than null.
        try {
            screenSize = new Point();
            WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wmgr.getDefaultDisplay();
            display.getRealSize(screenSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenSize;
    }

    private ContentChangeObserver externalObserver;
    private ContentChangeObserver internalObserver;


    private void queryLatestImage(Uri imgUri) {

        Cursor cursor = null;

        try {
            //查询条件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = context.getContentResolver().query(imgUri, MEDIA_PROJECTION, queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(imgUri, MEDIA_PROJECTION, null, null, "date_added desc limit 1");
            }

            if (cursor == null) {
                LogUtils.error("Deviant logic.");
                return;
            }

            if (!cursor.moveToFirst()) {
                LogUtils.debug("Cursor no data.");
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            //列不存在时索引为 -1
            int columnWidth = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
            int columnHeight = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);

            //图片绝对路径
            String path = cursor.getString(dataIndex);
            //创建时间
            long datetaken = cursor.getLong(columnDisplayName);

            int width;
            int height;

            //检测是否有读到宽高数据，没有就通过图片文件获取
            if (columnWidth >= 0 && columnHeight >= 0) {
                width = cursor.getInt(columnWidth);
                height = cursor.getInt(columnHeight);
            } else {
                // Get image width and height from the file
                Point size = readImageSize(path);
                width = size.x;
                height = size.y;
            }

            //检测图片是否截屏
            onNewImage(path, datetaken, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void onNewImage(String path, long datetaken, int width, int height) {
        if (isScreenshot(path, datetaken, width, height)) {
            LogUtils.debug("ScreenShot: path = " + path + "; size = " + width + " * " + height + "; date = " + datetaken);
            // Paths are recorded for de-duplication only after passing the screenshot test and
            // only while a listener is set.
            if (listener != null && !isAlreadyNotified(path)) {
                listener.onScreenshot(path);
            }
        } else {
            LogUtils.warn("Media content changed, but not screenshot: path = " + path + "; size = " + width + " * " + height + "; date = " + datetaken);
        }
    }

    /**
     * 开启监听
     */
    public void startListening(ScreenshotListener listener) {

        // A second start while already listening neither replaces the listener nor resets the
        // start time.
        if (this.listener != null) {
            return;
        }

        this.listener = listener;
        // Clearing the history lets a path reported in an earlier session be reported again.
        recentPaths.clear();

        //获取截屏开始时间
        startTime = System.currentTimeMillis();
        LogUtils.debug("启动监听时间: " + startTime);

        // Both observers post onChange to the main looper, so queries and listener callbacks run
        // on the main thread.
        internalObserver = new ContentChangeObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ContentChangeObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        // From Android P on, notifyForDescendants is true, so changes to individual item URIs
        // under each collection also trigger onChange.
        boolean flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, flag, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, flag, externalObserver);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Each unregister is wrapped separately, so a failure on the internal observer still lets
        // the external one be removed.
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        // Resetting the start time, history and listener returns the instance to its initial
        // state.
        startTime = 0;
        recentPaths.clear();
        //允许再次开启监听
        listener = null;
    }


    public interface ScreenshotListener {
        void onScreenshot(String path);
    }


    /**
     * 监听 媒体数据改变观察者 observer
     */
    private class ContentChangeObserver extends ContentObserver {
        private final Uri uri;

        /**
         * @param uri     Internal OR  External
         * @param handler 回调所在的 Handler
         */
        public ContentChangeObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        /**
         * 媒体数据库改变，回调这个方法
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Queries only when AppUtils.isAppForeground() is true; changes seen at other times are dropped, not
            // deferred.
            boolean foreground = AppUtils.isAppForeground();
            LogUtils.debug("appForeground: ----- " + foreground);
            if (foreground) {
                queryLatestImage(uri);
            } else {
                LogUtils.debug("onChange: app is not foreground ----");
            }
        }

    }
}
