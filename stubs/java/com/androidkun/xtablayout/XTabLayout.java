// Stand-in for XTabLayout (com.androidkun.xtablayout, not served): a row of text tabs, each taking an
// equal share of the width for the given display count; a tap selects the tab and tells the listener.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private Tab selectedTab;
    private int displayNum;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setxTabDisplayNum(int num) {
        displayNum = num;
        setWeightSum(num > 0 ? num : -1);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab, boolean setSelected) {
        tabs.add(tab);
        LayoutParams lp = displayNum > 0
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(tab.view, lp);
        tab.view.setOnClickListener(v -> selectTab(tab));
        if (setSelected) selectTab(tab);
        else tab.view.setSelected(false);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        listener = onTabSelectedListener;
    }

    void selectTab(Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            if (listener != null && tab != null) listener.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setTextColor(t == tab ? Color.BLACK : Color.GRAY);
        }
        if (listener != null) {
            if (old != null) listener.onTabUnselected(old);
            if (tab != null) listener.onTabSelected(tab);
        }
    }

    public static final class Tab {
        final TextView view;
        private CharSequence text;

        Tab(XTabLayout parent) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(Color.GRAY);
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
