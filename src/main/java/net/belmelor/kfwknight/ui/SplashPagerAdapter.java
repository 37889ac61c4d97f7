/*
 * A ViewPager adapter that shows one image per drawable resource id. On the last page it reveals
 * an enter button that calls OnEnterClickListener.onEnter. Each page is inflated from
 * adapter_splash when requested and removed in destroyItem, and the page's root view serves as its
 * key.
 */
package net.belmelor.kfwknight.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;

public class SplashPagerAdapter extends PagerAdapter {

    private int[] images;//定义一个用于存放图片的数组
    /**
     * Sized to images.length in the constructor; slot i holds the ImageView last created for page
     * i.
     */
    private ImageView[] pageViews;//定义一个存放每页图片的数组
    private OnEnterClickListener listener;

    public SplashPagerAdapter(int[] images, OnEnterClickListener listener) {
        this.images = images;
        //根据图片数组的长度初始化
        this.pageViews = new ImageView[images.length];
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //ViewPager item 移除View
        container.removeView((View) object);
    }

    //返回图片数组的长度
    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //创建View
        View view = View.inflate(container.getContext(), R.layout.adapter_splash, null);
        ImageView image = view.findViewById(R.id.iv_splash);
        TextView tv = view.findViewById(R.id.tv_in);
        // Only the last page shows the enter text, for example position 2 of 3 images. With a null
        // listener, tapping it does nothing.
        if (position == pageViews.length - 1) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( listener != null) {
                        listener.onEnter();
                    }
                }
            });
        } else {
            tv.setVisibility(View.GONE);
        }
        GlideImageLoader.loadResourceImage(image, images[position]);
        //存放View到pageViews内
        pageViews[position] = image;
        //添加View
        container.addView(view);
        // The root view is returned as the page key, and isViewFromObject compares it by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnEnterClickListener {
        void onEnter();
    }
}
