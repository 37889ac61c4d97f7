/*
 * Binds one wallet history entry per recycler row: title, date and that day's income are copied as
 * text into the three views of the row layout. BaseQuickAdapter inflates the layout passed to
 * super and calls convert for each bound position.
 */
package net.belmelor.kfwknight.ui.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.GetWalletHistoryBean;

public class IncomeAdapter extends BaseQuickAdapter<GetWalletHistoryBean.HistoryEntity, BaseViewHolder> {


    public IncomeAdapter() {
        super(R.layout.adapter_income_history_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GetWalletHistoryBean.HistoryEntity history) {

        // 标题
        helper.setText(R.id.tv_title, history.getTitle());

        // 日期
        helper.setText(R.id.tv_date, history.getDate());

        // 当日收入
        helper.setText(R.id.tv_income_day, history.getIncome());
    }
}
