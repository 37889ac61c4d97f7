/*
 * Fires a listener once per page when scrolling comes to rest exactly on that page, detected in
 * onPageScrolled by a zero offset, so the callback comes only after the page is fully in place.
 * currentPage holds the last position reported and stops repeat calls for the same page while it
 * stays put.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SelectedLoadViewPager extends ViewPager {
	private OnPageSelectedFlushListener onPageSelectedFlushListener;
	private int currentPage = -1;//防止页面刷新事件多次触发

	public SelectedLoadViewPager(Context context) {
		super(context);
	}

	public SelectedLoadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// Offset 0 and offset pixels 0 mean the pager is aligned on position; mid-scroll frames
		// are ignored.
		if (onPageSelectedFlushListener != null && positionOffset == 0.0F && positionOffsetPixels == 0) {
			if (currentPage != position) {
				currentPage = position;
				onPageSelectedFlushListener.onPageSelected(position);
			}
		}
	}

	public void setLoadFirstPage(boolean isLoadFirstPage) {
		// true resets to -1 so the next settle fires even on the page already shown; false marks
		// the current item as already handled.
		this.currentPage = isLoadFirstPage ? -1 : getCurrentItem();
	}

	public void setOnPageSelectedFlushListener(OnPageSelectedFlushListener onPageSelectedFlushListener) {
		this.onPageSelectedFlushListener = onPageSelectedFlushListener;
	}

	public interface OnPageSelectedFlushListener {
		void onPageSelected(int position);
	}
}
