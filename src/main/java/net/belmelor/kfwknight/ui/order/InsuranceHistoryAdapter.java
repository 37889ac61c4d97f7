/*
 * Lists insurance policies. Each row shows the validity period, the result, the price with "元"
 * appended, and "保单号：" followed by the policy number. Rows are inflated once and tagged with a
 * holder that caches the four text views for later binds.
 */
package net.belmelor.kfwknight.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.MyInsuranceBean;
import net.belmelor.kfwknight.ui.base.BaseArrayAdapter;

public class InsuranceHistoryAdapter extends BaseArrayAdapter<MyInsuranceBean.MyInsurance> {

    public InsuranceHistoryAdapter(Context context, List<MyInsuranceBean.MyInsurance> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when nothing is recycled. A recycled view keeps its
            // InsuranceViewHolder tag.
            convertView = View.inflate(context, R.layout.adapter_my_insurance, null);
        }

        InsuranceViewHolder insuranceViewHolder = InsuranceViewHolder.from(convertView);

        MyInsuranceBean.MyInsurance insurance = getItem(position);

        // Start and end are joined with " 至 ", so start A and end B give "A 至 B".
        insuranceViewHolder.validTime.setText(
                insurance.getStart_time() + " 至 " + insurance.getEnd_time());
        insuranceViewHolder.result.setText(insurance.getResult());
        // The price is shown as returned, with "元" appended; a price of 12 gives "12元".
        insuranceViewHolder.price.setText(insurance.getPrice() + "元");
        String productIid = insurance.getProduct_iid();
        // A null or empty policy number shows only the label, never the word "null".
        insuranceViewHolder.productIid.setText(
                "保单号：" + (TextUtils.isEmpty(productIid) ? "" : productIid));

        return convertView;
    }

    private static class InsuranceViewHolder {
        TextView validTime;
        TextView result;
        TextView price;
        TextView productIid;

        public static InsuranceViewHolder from(View view) {
            // Reuses the holder from the view's tag, or creates one and stores it, so findViewById
            // runs once per inflated row.
            InsuranceViewHolder insuranceViewHolder = (InsuranceViewHolder) view.getTag();
            if (insuranceViewHolder == null) {
                insuranceViewHolder = new InsuranceViewHolder(view);
                view.setTag(insuranceViewHolder);
            }
            return insuranceViewHolder;
        }

        public InsuranceViewHolder(View view) {
            validTime = (TextView) view.findViewById(R.id.tv_valid_time);
            result = (TextView) view.findViewById(R.id.tv_result);
            price = (TextView) view.findViewById(R.id.tv_price);
            productIid = (TextView) view.findViewById(R.id.tv_product_iid);
        }
    }
}
