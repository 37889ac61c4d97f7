/*
 * Lists merchant entries, where each row has a radio button and a name. convert reads each bean's
 * isChecked flag and draws the checked entry with a checked button and a green name, and every
 * other entry unchecked in grey. updateData swaps in a new list and redraws.
 */
package net.belmelor.kfwknight.ui.rushorder;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.FreeOrderListBean;

public class RushOrderMerAdapter extends CommonAdapter<FreeOrderListBean.DataBean.MerBean> {
    private List<FreeOrderListBean.DataBean.MerBean> datas;
    private RadioButton radioButton;
    private TextView nameView;

    public RushOrderMerAdapter(Context context, int layoutResId, List<FreeOrderListBean.DataBean.MerBean> data) {
        super(context, layoutResId, data);
        datas = data;
    }

    @Override
    public void onViewHolderCreated(ViewHolder h, View itemView) {
        super.onViewHolderCreated(h, itemView);
        radioButton = itemView.findViewById(R.id.rd_special_order);
        nameView = itemView.findViewById(R.id.mer_name);
    }

    @Override
    protected void convert(ViewHolder helper, FreeOrderListBean.DataBean.MerBean item, int position) {
        helper.setText(R.id.mer_name, item.getName());

        // Row views are reused, so the button and the colour are reset before the checked state is
        // applied.
        helper.setChecked(R.id.rd_special_order, false);
        helper.setTextColor(R.id.mer_name, Color.parseColor("#494949"));

        if (item.isChecked()) {
            helper.setChecked(R.id.rd_special_order, true);
            helper.setTextColor(R.id.mer_name, Color.parseColor("#4EB97B"));
        } else {
            helper.setChecked(R.id.rd_special_order, false);
            helper.setTextColor(R.id.mer_name, Color.parseColor("#494949"));
        }

    }


    /**
     * Replaces the stored list and redraws every row.
     */
    public void updateData(List<FreeOrderListBean.DataBean.MerBean> orderList) {
        datas = orderList;
        // mDatas is the list the base CommonAdapter binds from; setting only datas would leave
        // rows drawn from the old list. The list is kept by reference, not copied.
        mDatas = orderList;
        notifyDataSetChanged();
    }
}
