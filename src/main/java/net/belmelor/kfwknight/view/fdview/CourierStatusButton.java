/*
 * A frame holding two labels and a progress spinner, with only one label visible at a time. The
 * chosen state shows tvButton on a white frame background, with the spinner if requested. The
 * unchosen state shows a grey oval label and clears the frame background. setText writes to both
 * labels, so switching state keeps the text. setTextColor greys both labels out for a disabled
 * button. The constructor starts the button unchosen.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.belmelor.kfwknight.R;

public class CourierStatusButton extends FrameLayout {

    private TextView btnCenter;
    private TextView tvButton;
    private ProgressBar progressBar;

    public CourierStatusButton(Context context) {
        this(context, null);
    }

    /**
     * 操作栏被选, 和 button 是否有效要区分开来, transient_ 为 true 时显示进度条.
     *
     * @param chosen
     * @param transient_
     */
    public void setChosenStatus(boolean chosen, boolean transient_) {
        if (chosen) {
            tvButton.setVisibility(VISIBLE);
            btnCenter.setVisibility(GONE);
            // Clears the label's own background so the frame's white drawable, set below, shows
            // through.
            tvButton.setBackgroundResource(0);
            if (transient_) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            tvButton.setTextColor(getResources().getColor(R.color.qf_green));
            setBackgroundResource(R.drawable.home_button_white);
        } else {
            progressBar.setVisibility(View.GONE);
            tvButton.setVisibility(GONE);
            btnCenter.setVisibility(VISIBLE);
            btnCenter.setTextColor(getResources().getColor(R.color.qf_8a));
            btnCenter.setBackgroundResource(R.drawable.oval_gray);
            setBackgroundResource(0);
        }
    }

    public void setText(CharSequence text) {
        tvButton.setText(text);
        btnCenter.setText(text);
    }

    /**
     * Acts only for false. Passing true leaves the colors as they are, and the next
     * setChosenStatus call resets the colors of the label it shows.
     */
    public void setTextColor(boolean enabled) {
        if (!enabled) {
            btnCenter.setTextColor(Color.parseColor("#DFDFDF"));
            tvButton.setTextColor(Color.parseColor("#DFDFDF"));
            btnCenter.setBackgroundResource(R.drawable.oval_light_gray);
        }
    }

    public CourierStatusButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourierStatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_courier_status_button, this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tvButton = (TextView) findViewById(R.id.tv_button);
        btnCenter = (TextView) findViewById(R.id.btn_center);
        // Starts unchosen with the spinner hidden, applying that state's label color and
        // background.
        setChosenStatus(false, false);
    }
}
