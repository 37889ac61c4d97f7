package net.belmelor.kfwknight.ui.mine;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.b.a.r;

import net.belmelor.kfwknight.R;

/**
 * Grid adapter of avatar image URIs, one cell per string, loaded with Glide into iv_head.
 */
public class HeadPicAdapter extends r<String, BaseViewHolder> {
    public HeadPicAdapter() {
        super(R.layout.item_head_pic);
    }

    @Override
    protected void C(@NonNull BaseViewHolder helper, String item) {
        Glide.with(getContext()).load(item).into((ImageView) helper.getView(R.id.iv_head));
    }
}
