/*
 * One node of a horizontal order timeline: a dot, a line to the right, time and description
 * labels, and an overtime label. Nodes are chained backwards, each holding its previous node. When
 * a node is reached, the line leading into it turns green and the previous node's bottom row
 * appears. The overtime text setter builds a message, and the money setter then extends it.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.belmelor.kfwknight.R;

public class OrderTimeShaftView extends LinearLayout {

    private TextView tv_overtime_time;
    private ImageView ivCircle;
    private View rightShaft;
    /**
     * The node to the left. Its right line shows whether this node is reached.
     */
    private OrderTimeShaftView preShaftView;
    private LinearLayout ll_bottom;
    private TextView tvDesc;
    private TextView tvDescs;
    private TextView tvTime;
    private LinearLayout ll_record;
    private boolean reached;
    private View view_right_line;
    private String detail = null;

    public OrderTimeShaftView(Context context) {
        this(context, null);
    }

    /**
     * Called by the following node. It shows this node's bottom row and turns its right line green
     * when that node is reached, and grey otherwise.
     */
    private void setRightShaftReached(boolean reached) {
        ll_bottom.setVisibility(reached ? VISIBLE : GONE);
        rightShaft.setBackgroundResource(reached ? R.color.qf_green : R.color.qf_f2);
    }

    public boolean isReached() {
        return reached;
    }

    /**
     * Makes tvDescs INVISIBLE so it still holds its space. Passing false restores only the line.
     */
    public void setAsLast(boolean isLast) {
        if (isLast) {
            view_right_line.setVisibility(View.GONE);
            tvDescs.setVisibility(View.INVISIBLE);
        } else {
            view_right_line.setVisibility(View.VISIBLE);
        }
    }

    public void setDescText(CharSequence text) {
        tvDesc.setText(text);
        tvDescs.setText(text);
    }

    /**
     * setFlags replaces all paint flags with strike-through plus anti-aliasing, and nothing here
     * clears them.
     */
    public void setIsValid() {
        tv_overtime_time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
    }

    public void setOverTimeIsVisible(boolean isVisible) {
        if (isVisible)
            tv_overtime_time.setVisibility(VISIBLE);
        else
            tv_overtime_time.setVisibility(GONE);
    }

    /**
     * Money is in hundredths and is divided as a double. After setOverTimeText("5"), an input of
     * 250 gives "超时5分钟 罚款2.5元". Call setOverTimeText first, because each nonzero call appends
     * another clause.
     */
    public void setOverTimeMoney(double money) {
        if (money != 0)
            detail += " 罚款" + money / 100 + "元";
        tv_overtime_time.setText(detail);
    }

    public void setOverTimeText(String text) {
        detail = "超时" + text + "分钟";
        tv_overtime_time.setText(detail);
    }

    /**
     * Applies this node's current reached flag to the previous node straight away. setReached
     * repeats it later, so either call order works.
     */
    public void setPreviousShaftView(OrderTimeShaftView view) {
        preShaftView = view;
        if (preShaftView != null)
            preShaftView.setRightShaftReached(reached);
    }

    public void setReached(boolean reached) {
        this.reached = reached;
        ll_record.setVisibility(reached ? VISIBLE : View.GONE);
        ivCircle.setImageResource(reached ? R.drawable.node : R.drawable.dian_gray);
        if (preShaftView != null)
            preShaftView.setRightShaftReached(reached);
    }

    public void setTimeText(CharSequence text) {
        tvTime.setText(text);
    }

    public OrderTimeShaftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTimeShaftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_order_time_shaft, this);
        tv_overtime_time = findViewById(R.id.tv_overtime_time);
        ivCircle = (ImageView) findViewById(R.id.iv_circle);
        ll_bottom = findViewById(R.id.ll_bottom);
        // rightShaft and view_right_line point to the same view, so setAsLast and
        // setRightShaftReached act on a single line.
        rightShaft = findViewById(R.id.view_right_line);
        tvDesc = findViewById(R.id.tv_desc);
        tvDescs = findViewById(R.id.tv_descs);
        tvTime = findViewById(R.id.tv_time);
        ll_record = findViewById(R.id.ll_record);
        view_right_line = findViewById(R.id.view_right_line);
    }
}
