/*
 * Binds each evaluation record to an item row: name and content text plus a star rating from the
 * record's score. When an item view is created, it measures the star drawable's bitmap. If that
 * gives a non-zero height, the row's rating bar gets exactly that height and wrap-content width.
 */
package net.belmelor.kfwknight.ui.knighthome;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.EvaListBean;

/**
 * The list passed in is the fragment's records list, and rows are bound through the ViewHolder's
 * id-based setters.
 */
public class EvaAdapter extends CommonAdapter<EvaListBean.DataBean.RecordsBean> {
    private Context context;
    private RatingBar rateBar;
    private int starHeight;


    public EvaAdapter(Context context, int layoutResId, List<EvaListBean.DataBean.RecordsBean> records) {
        super(context, layoutResId, records);
        this.context = context;
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        // The field is overwritten for each new holder, so it always refers to the rating bar of
        // the most recently created row.
        rateBar = itemView.findViewById(R.id.rc_eva_rate);
        try {
            Bitmap starBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_border_show);
            // If decoding returns null, getHeight throws, the catch swallows it, and starHeight
            // keeps its previous value, which is 0 on first use.
            starHeight = starBit.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (starHeight != 0) {
            // The cast requires the rating bar's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rateBar.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = starHeight;
            rateBar.setLayoutParams(params);
        }
    }

    @Override
    protected void convert(ViewHolder holder, EvaListBean.DataBean.RecordsBean recordsBean, int position) {
        // A null record leaves the recycled row showing whatever it displayed before.
        if (recordsBean != null) {
            holder.setText(R.id.tv_eva_name, recordsBean.getName());
            holder.setText(R.id.tv_eva_detail, recordsBean.getContent());
            holder.setRating(R.id.rc_eva_rate, recordsBean.getScore());
        }
    }
}
