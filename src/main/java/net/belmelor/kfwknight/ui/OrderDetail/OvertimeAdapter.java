package net.belmelor.kfwknight.ui.OrderDetail;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.utils.PriceFormatter;

public class OvertimeAdapter extends b.h.a.a.a_2<OrderDetailBean.DataBean.LTimeBean> {

    private List<OrderDetailBean.DataBean.LTimeBean> timeList=new ArrayList<>();
    private TextView overtimeTimeView;

    public OvertimeAdapter(NewOrderDetatlActivity context, int layoutId, List<OrderDetailBean.DataBean.LTimeBean> datas) {
        super(context, layoutId, datas);
        timeList=datas;
    }

    @Override
    public void m(b.h.a.a.c.c_2 holder, View itemView) {
        super.m(holder, itemView);

        overtimeTimeView = itemView.findViewById(R.id.tv_overtime_time);
    }

    @Override
    protected void q(b.h.a.a.c.c_2 holder, OrderDetailBean.DataBean.LTimeBean lTimeBean,int position) {
        if(position!=timeList.size()-1){
            holder.C(R.id.view_right_line,true);
        }else {
            holder.C(R.id.view_right_line,false);
        }

        String sb = "";
        if (!lTimeBean.getD().equals("0")) {
            sb += "" + lTimeBean.getD() + "";
        }
        if (lTimeBean.getM() > 0) {
            sb += "" + PriceFormatter.formatFen(lTimeBean.getM()) + "";
        }
        holder.y(R.id.tv_desc,lTimeBean.getN());
        holder.y(R.id.tv_descs,lTimeBean.getN());
        holder.y(R.id.tv_time, lTimeBean.getT());

        holder.y(R.id.tv_overtime_time, sb);

        if (lTimeBean.getV() == 1) {
            overtimeTimeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
