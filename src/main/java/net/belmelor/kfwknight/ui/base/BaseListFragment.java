/*
 * Fixed layout for list screens: a bar slot above a content slot, each filled from an abstract
 * factory when the views are set up.
 */
package net.belmelor.kfwknight.ui.base;

import android.view.View;
import android.widget.FrameLayout;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.BaseResponse;

public abstract class BaseListFragment<T extends BaseResponse> extends BaseDataFragment<T> {

    protected FrameLayout barContainer;
    protected FrameLayout contentContainer;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_base_have_bar;
    }

    @Override
    protected final void initViews(View rootView) {
        // A null bar hides its slot entirely; otherwise any earlier child is removed so the slot
        // holds only the new bar. A null content view leaves the content slot as it was, so a
        // subclass can fill it some other way, for example by placing a fragment into
        // getContentContainerId().
        barContainer = rootView.findViewById(R.id.fl_bar);
        View barView = createBarView();
        if (barView == null) {
            barContainer.setVisibility(View.GONE);
        } else {
            barContainer.setVisibility(View.VISIBLE);
            barContainer.removeAllViews();
            barContainer.addView(barView);
        }

        contentContainer = rootView.findViewById(R.id.fl_content_container);
        View contentView = createContentView();
        if (contentView != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }
    }

    protected abstract View createBarView();

    protected abstract View createContentView();

    protected final int getContentContainerId() {
        return R.id.fl_content_container;
    }

}
