// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (renderer stand-in): an icon,
// kept as what it was made from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    int resourceId;
    Bitmap bitmap;
    View view;

    BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.view = view;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        view = null;
    }
}
