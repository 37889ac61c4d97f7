/*
 * Static helpers that start Glide image loads into an ImageView. Each builds a RequestOptions,
 * then chains Glide.with(the view's context).load(source).apply(options).into(view). The resource,
 * URL, circle and circle-with-placeholder loaders all ask for high priority and skip the disk
 * cache. The rounded loader instead applies a RoundedCorners transform whose radius dpToPx
 * converts from dp. clearDiskCache empties Glide's disk cache for a given context.
 */
package net.belmelor.glider;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {

  private GlideImageLoader() {
  }

  /**
   * Converts dp to whole pixels by display density, rounding to nearest. At density 3.0, 2.5 dp
   * gives 7.5 + 0.5 = 8.0, so 8. A null context yields 0.
   */
  private static int dpToPx(Context context, float dp) {
    if (context == null) {
      return 0;
    }
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * 加载本地图片资源
   */
  public static void loadResourceImage(ImageView view, @DrawableRes int id) {
    // With DiskCacheStrategy.NONE, each load decodes the source again instead of reading a copy
    // stored on disk.
    RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(
        DiskCacheStrategy.NONE);
    Glide.with(view.getContext()).load(id).apply(options).into(view);
  }

  /**
   * 加载网络图片
   */
  public static void loadUrlImage(ImageView view, String url) {
    RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(
        DiskCacheStrategy.NONE);
    Glide.with(view.getContext()).load(url).apply(options).into(view);
  }

  /**
   * 加载圆形图
   */
  public static <T> void loadCircleImage(ImageView view, T object) {
    RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(
        DiskCacheStrategy.NONE).circleCrop();
    Glide.with(view.getContext()).load(object).apply(options).into(view);
  }

  public static void loadCircleImageWithPlaceholder(ImageView view, String path,
      @DrawableRes int placeholder) {
    RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(
        DiskCacheStrategy.NONE).circleCrop();
    Glide.with(view.getContext())
        .load(path)
        .placeholder(placeholder)
        .apply(options)
        .into(view);
  }

  public static void clearDiskCache(final Context context) {
    Glide.get(context).clearDiskCache();
  }

  /**
   * 加载圆角图
   */
  public static <T> void loadRoundedImage(ImageView view, T object, float cornerRadiusInDp) {
    // Returns early on a null view, before getContext would be called on it.
    if (view == null) {
      return;
    }
    RequestOptions options = RequestOptions.bitmapTransform(
        new RoundedCorners(dpToPx(view.getContext(), cornerRadiusInDp)));
    // asBitmap makes Glide decode a Bitmap for the bitmap transform. This request sets no priority
    // or cache strategy, so Glide's defaults hold.
    Glide.with(view.getContext()).asBitmap().load(object).apply(options).into(view);
  }

  public static void loadDefaultRoundedImage(ImageView view, String url) {
    // Uses a 5 dp corner radius.
    loadRoundedImage(view, url, 5f);
  }
}
