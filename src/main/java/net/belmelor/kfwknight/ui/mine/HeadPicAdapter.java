/*
 * Renders each avatar path string as one grid cell by loading it with Glide into the image view of
 * the item_head_pic layout.
 */
package net.belmelor.kfwknight.ui.mine;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import net.belmelor.kfwknight.R;

public class HeadPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HeadPicAdapter() {
        super(R.layout.item_head_pic);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.iv_head));
    }
}
