/*
 * Displays invite records in a RecyclerView, one row per record, showing name, phone, time, a type
 * tag and a signed reward amount. The fragment replaces the list through setRecords, and each
 * holder reads its row from that list when bound.
 */
package net.belmelor.kfwknight.ui.introduce;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.RecordeBean;
import net.belmelor.kfwknight.ui.RoundImageView;
import net.belmelor.kfwknight.utils.NumberFormatUtils;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<RecordeBean.DataBean.RecordsBean> records = new ArrayList<>();

    public RecordAdapter(Context context) {
        this.context = context;
    }


    public void setRecords(List<RecordeBean.DataBean.RecordsBean> records) {
        // Stores the caller's list itself, so later additions to that same list appear after the
        // next notify.
        this.records = records;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        recordViewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so no parent layout params are applied to the row.
        View view = View.inflate(context, R.layout.item_detail, null);

        return new RecordViewHolder(view);
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout recordLayout;

        private RoundImageView headImage;

        private TextView nameText;

        private TextView phoneText;

        private TextView dateText;

        private TextView tagText;
        private TextView moneyText;

        public RecordViewHolder(View itemView) {
            super(itemView);

            recordLayout = itemView.findViewById(R.id.ll_have_record);

            headImage = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            phoneText = itemView.findViewById(R.id.tv_phone_number);
            dateText = itemView.findViewById(R.id.tv_date);
            tagText = itemView.findViewById(R.id.tv_tag);
            moneyText = itemView.findViewById(R.id.tv_money);


        }


        public void bind(int position) {

            // Reads the adapter's current list at bind time; an empty list hides the row layout.
            if (records != null && records.size() > 0) {
                recordLayout.setVisibility(View.VISIBLE);

                RecordeBean.DataBean.RecordsBean recordsBean = records.get(position);

                // Amounts are divided by 100.0 before formatting, e.g. 150 becomes 1.5 before
                // formatMoney runs.
                String amount = NumberFormatUtils.formatMoney(recordsBean.getAmount() / 100.0);

                String name = recordsBean.getName();
                String phone = recordsBean.getPhone();
                recordsBean.getRid();
                String date = recordsBean.getRtime();
                String type = recordsBean.getRtype();

                nameText.setText(name);
                phoneText.setText(phone);
                dateText.setText(date);

                // A zero reward is drawn in grey.
                if (amount.equals("0.00")) {
                    moneyText.setTextColor(Color.parseColor("#9b9b9b"));
                }

                // Every amount, zero included, is shown with a leading plus sign.
                moneyText.setText("+" + amount);
                // String concatenation turns a null type into the text "null" rather than
                // throwing.
                tagText.setText("" + type);

            } else {
                recordLayout.setVisibility(View.GONE);
            }
        }


    }
}
