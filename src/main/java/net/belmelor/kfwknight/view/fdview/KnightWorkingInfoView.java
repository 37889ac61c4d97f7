/*
 * A frame showing today's income and today's finished-order count, using an inflated layout chosen
 * by showType. The text setters write straight to the bound labels. The count row can take a click
 * listener, and the setter returns that row so callers can keep a reference to it.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmelor.kfwknight.R;

public class KnightWorkingInfoView extends FrameLayout {

    public static final int SHOW_TYPE_ONE_ROW = 0;
    public static final int SHOW_TYPE_TWO_ROW = 1;

    /**
     * Read only by the constructor's switch. Field initializers run before that switch, so the
     * field holds this value there.
     */
    private int showType = SHOW_TYPE_ONE_ROW;

    private TextView tvIncomeToday;
    private LinearLayout llFinishedCountToday;
    private TextView tvFinishedCountToday;

    public KnightWorkingInfoView(Context context) {
        this(context, null);
    }

    public void setFinishedCountToday(CharSequence text) {
        tvFinishedCountToday.setText(text);
    }

    public View setFinishedCountTodayClickListener(OnClickListener listener) {
        llFinishedCountToday.setOnClickListener(listener);
        return llFinishedCountToday;
    }

    public void setIncomeToday(CharSequence text) {
        tvIncomeToday.setText(text);
    }

    public KnightWorkingInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnightWorkingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both layouts must define the three ids looked up below, because the fields are bound the
        // same way whichever layout is inflated.
        switch (showType) {
            case SHOW_TYPE_ONE_ROW:
                inflate(context, R.layout.layout_knight_incom_info_one_row, this);
                break;

            case SHOW_TYPE_TWO_ROW:
                inflate(context, R.layout.layout_knight_incom_info_two_row, this);
                break;
        }

        tvIncomeToday = (TextView) findViewById(R.id.tv_income_today);
        llFinishedCountToday = (LinearLayout) findViewById(R.id.ll_finished_count_today);
        tvFinishedCountToday = (TextView) findViewById(R.id.tv_finished_count_today);

    }
}
