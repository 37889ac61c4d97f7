package net.belmelor.kfwknight.ui.OrderDetail;

import android.content.Context;
import android.graphics.Color;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.ReportReasonBean;

/**
 * One row per exception-report reason; the selected row is marked.
 */
public class ReportReasonAdapter extends CommonAdapter<ReportReasonBean> {

    public ReportReasonAdapter(Context context, int layoutId, List<ReportReasonBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ReportReasonBean bean, int position) {
        holder.setText(R.id.tv_reason, bean.getInfo());
        holder.setTextColor(R.id.tv_reason, bean.getSelected() ? Color.parseColor("#4EB97B") : Color.parseColor("#333333"));
        holder.setVisible(R.id.iv_select, bean.getSelected());
    }
}
