/*
 * Turns views into bitmaps and saves them as JPEG files. A plain view is read from its drawing
 * cache. ListView and RecyclerView content is rebuilt item by item from the adapter off screen:
 * each item is measured at the list's width with unbounded height so it takes its natural height,
 * then cached and stacked top to bottom on one tall canvas. A ScrollView is drawn whole onto a
 * bitmap sized by its children. measureAndLayout gives a detached view a size before capture, and
 * saveBitmapToSdcard writes a result to external storage and asks the media scanner to index it.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 截屏辅助工具类，进行截屏，截屏后保存截图到sdcard
 */
public class ScreenshotHelper {

    /**
     * 根据指定view截取图片
     *
     * @return bitmap
     */
    public static Bitmap captureView(View view) {

        // The cache is read after buildDrawingCache. When it is null, the method returns null and
        // leaves caching turned on.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap mScreenBitmap = view.getDrawingCache();//获取图片
        Bitmap bitmap = null;
        if (mScreenBitmap != null) {//转换为bitmap方便显示
            bitmap = Bitmap.createBitmap(mScreenBitmap);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * 测量和调整指定View的大小
     */
    public static void measureAndLayout(View v, int width, int height) {
        // The first layout sets the bounds, the exact measure spec then fixes the measured size,
        // and the second layout applies that size, so a view not attached to a window can still be
        // drawn.
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    // 将px值转成dp值，保证view大小不变
    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results to the nearest whole number: 301
        // px at density 2.0 gives 150.5, then 151.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 将生成的图片file，存到sd卡
     *
     * @param context 上下文
     * @param name    文件名
     */
    public static boolean saveBitmapToSdcard(Context context, Bitmap bitmap, String name) {
        try {
            boolean ret = false;
            String SDCard_Path = Environment.getExternalStorageDirectory() + "";
            File dir = new File(SDCard_Path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir, name + ".jpg");
            // An existing file with the same name is never overwritten; in that case the method
            // returns false without writing or showing a toast.
            if (file.exists() == false) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    // The scan broadcast lets the media store, and so the gallery, list the new
                    // file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);

                    ret = true;

                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "不能读取到SD卡", Toast.LENGTH_SHORT).show();
                }
            }
            return ret;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据指定listview截取图片
     *
     * @return bitmap
     */
    public static Bitmap captureListView(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        // 将listview里面的item项保存到一个bitmap集合中，同时计算出所有item的总高度
        for (int i = 0; i < itemscount; i++) {
            // Passing null as the convert view makes the adapter create a fresh view for each
            // item, so no earlier item is reused before its cache has been collected.
            View childView = adapter.getView(i, null, listview);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(),
                    childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            Bitmap drawingCache = childView.getDrawingCache();
            // No cache is built for an item of zero height or one too large for it; it is left out.
            if (drawingCache == null) continue;
            bmps.add(drawingCache);
            // Only items that produced a cache add to the total height, so the combined bitmap has
            // no gaps for skipped items.
            allitemsheight += childView.getMeasuredHeight();
        }

        Bitmap bigBitmap = Bitmap.createBitmap(listview.getMeasuredWidth(),
                allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        // 将保存了的bitmap对象循环叠加到一个画布上面
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each item bitmap is recycled right after it is drawn, since only the combined bitmap
            // is returned.
            bmp.recycle();
        }
        return bigBitmap;
    }

    /**
     * 截图RecyclerView
     */
    public static Bitmap captureRecyclerView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Bitmap bigBitmap = null;
        // With no adapter, the method returns null.
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            int iHeight = 0;
            // maxMemory is converted to KiB, and an eighth of it becomes the LruCache limit: a 256
            // MiB heap gives 262144, then 32768.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmaCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                // Each position gets a new holder of its own view type, bound directly, so items
                // are rendered without the RecyclerView's recycling or layout manager.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY)
                        , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    // Keys are the position as a string, so the drawing loop can look each item up
                    // in order.
                    bitmaCache.put(String.valueOf(i), drawingCache);
                }
                // Unlike captureListView, this sums every item's measured height, whether or not
                // the item produced a cache.
                height += holder.itemView.getMeasuredHeight();
            }

            bigBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth()
                    , height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            Drawable lBackground = recyclerView.getBackground();
            // Only a solid-color background is painted under the items; any other background
            // leaves the ARGB canvas transparent there.
            if (lBackground instanceof ColorDrawable) {
                ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
                int lColor = lColorDrawable.getColor();
                bigCanvas.drawColor(lColor);
            }

            for (int i = 0; i < size; i++) {
                Bitmap bitmap = bitmaCache.get(String.valueOf(i));
                // 没有绘图缓存的item（如高度为0）不参与拼接
                if (bitmap == null) {
                    continue;
                }
                bigCanvas.drawBitmap(bitmap, 0, iHeight, paint);
                iHeight += bitmap.getHeight();
                bitmap.recycle();
            }

        }
        return bigBitmap;
    }

    /**
     * 截图ScrollView 用于指定控件截图
     */
    public static Bitmap captureScrollView(ScrollView view) {
        int h = 0;
        Bitmap bitmap;
        // 获取ScrollView实际高度
        for (int i = 0; i < view.getChildCount(); i++) {
            // Heights come from the last layout pass, so the ScrollView must already be laid out
            // for the bitmap to have a size.
            h += view.getChildAt(i).getHeight();
            view.getChildAt(i).setBackgroundColor(
                    Color.parseColor(""));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(view.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
