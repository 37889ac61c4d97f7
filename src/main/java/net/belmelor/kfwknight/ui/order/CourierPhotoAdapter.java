/*
 * Supplies a list widget with one rounded image per courier poster picture. The adapter keeps its
 * own list and fills it by copying the caller's entries through setPhotos, so later changes to the
 * caller's list are not seen until setPhotos runs again. Each row view is inflated once and tagged
 * with a holder that caches its image view, and it is then reused for any position. getView asks
 * the image loader to fetch that position's picture URL into the cached view.
 */
package net.belmelor.kfwknight.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.CourierInfoBean;

public class CourierPhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null only until the constructor's setPhotos call; after that the adapter owns this list and
     * never replaces it.
     */
    private List<CourierInfoBean.CourierPosterPic> photos;

    public CourierPhotoAdapter(Context context, List<CourierInfoBean.CourierPosterPic> photos) {
        this.context = context;
        setPhotos(photos);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public CourierInfoBean.CourierPosterPic getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is passed. A recycled view already carries its
            // holder as its tag.
            convertView = View.inflate(context, R.layout.adapter_courier_photo, null);
        }

        PhotoViewHolder photoViewHolder = PhotoViewHolder.from(convertView);

        GlideImageLoader.loadDefaultRoundedImage(
                photoViewHolder.photoView, getItem(position).getPic_url());

        return convertView;
    }

    public void setPhotos(List<CourierInfoBean.CourierPosterPic> photos) {
        // The first call, from the constructor, creates the list, and later calls empty and refill
        // that same list. This method does not call notifyDataSetChanged itself.
        if (this.photos == null) {
            this.photos = new ArrayList<CourierInfoBean.CourierPosterPic>();
        } else {
            this.photos.clear();
        }
        this.photos.addAll(photos);
    }

    private static class PhotoViewHolder {

        private final ImageView photoView;

        public PhotoViewHolder(View convertView) {
            photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
        }

        public static PhotoViewHolder from(View view) {
            // Reuses the holder stored in the view's tag, or creates and attaches one on first
            // use, so findViewById runs once per inflated view.
            PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
            if (holder == null) {
                holder = new PhotoViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
