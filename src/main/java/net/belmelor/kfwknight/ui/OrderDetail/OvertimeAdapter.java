/*
 * A RecyclerView adapter that draws an order's LTimeBean entries as a timeline. convert fills each
 * row with the entry's name (in two text views), its time and an extra line built from getD() and
 * getM(). It shows the connecting line on every row except the last, and sets a strike-through
 * paint flag when getV() is 1.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.utils.PriceFormatter;

public class OvertimeAdapter extends CommonAdapter<OrderDetailBean.DataBean.LTimeBean> {

    /**
     * Holds the list passed to the constructor, so convert can tell which position is the last
     * one.
     */
    private List<OrderDetailBean.DataBean.LTimeBean> timeList=new ArrayList<>();
    /**
     * Replaced on every onViewHolderCreated, so it always refers to the overtime text view of the
     * most recently created row.
     */
    private TextView overtimeTimeView;

    public OvertimeAdapter(NewOrderDetatlActivity context, int layoutId, List<OrderDetailBean.DataBean.LTimeBean> datas) {
        super(context, layoutId, datas);
        timeList=datas;
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);

        overtimeTimeView = itemView.findViewById(R.id.tv_overtime_time);
    }

    @Override
    protected void convert(ViewHolder holder, OrderDetailBean.DataBean.LTimeBean lTimeBean,int position) {
        // With three entries, positions 0 and 1 show the right-hand line and position 2 hides it.
        if(position!=timeList.size()-1){
            holder.setVisible(R.id.view_right_line,true);
        }else {
            holder.setVisible(R.id.view_right_line,false);
        }

        // getD() is appended unless it is "0", and getM() is appended through
        // PriceFormatter.formatFen when positive. If neither applies, the text is empty.
        String sb = "";
        if (!lTimeBean.getD().equals("0")) {
            sb += "" + lTimeBean.getD() + "";
        }
        if (lTimeBean.getM() > 0) {
            sb += "" + PriceFormatter.formatFen(lTimeBean.getM()) + "";
        }
        holder.setText(R.id.tv_desc,lTimeBean.getN());
        holder.setText(R.id.tv_descs,lTimeBean.getN());
        holder.setText(R.id.tv_time, lTimeBean.getT());

        holder.setText(R.id.tv_overtime_time, sb);

        if (lTimeBean.getV() == 1) {
            // The flag is set on the view kept in overtimeTimeView, not looked up through this
            // holder, and it is never cleared afterwards.
            overtimeTimeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
