// Stand-in for Umeng share's image media: an image given by URL, resource id or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String url;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
        this.bitmap = null;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.resId = 0;
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return "UMImage{" + (url != null ? url : bitmap != null ? "bitmap" : "res " + resId) + "}";
    }
}
