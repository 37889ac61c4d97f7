/*
 * Pages through a list of image URIs, showing one zoomable photo per page, and closes the hosting
 * screen when any photo is tapped. instantiateItem inflates a fresh page, registers this adapter
 * as its tap listener and starts loading the URI. destroyItem removes the page again, and
 * isViewFromObject matches by identity because the page key is the view itself.
 */
package net.belmelor.kfwknight.ui.order;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {
    private Context context;
    private List<String> photoUris;

    public ImagePreviewAdapter(Context context, List<String> photoUris) {
        this.context = context;
        this.photoUris = photoUris;
    }

    //关闭相册
    private void closeActivity() {
        // With a context that is not an Activity, a tap does nothing. Otherwise finish runs first
        // and the transition override follows, so the close plays the fade-in and scale-out
        // animations.
        if (context instanceof Activity) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_alpha_in,
                    R.anim.activity_scale_out);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only keys that are views, which is what instantiateItem returns.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return photoUris == null ? 0 : photoUris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.adapter_image_preview, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        photoView.setOnViewTapListener(this);
        GlideImageLoader.loadUrlImage(photoView, photoUris.get(position));
        // The page is added to the container here, and the returned view also serves as its key.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        closeActivity();
    }
}
