/*
 * A TextSwitcher that cycles through a list of text items, sliding each one in from below on a
 * timer. startScroll posts a runnable on the view's Handler, and each run calls showNext. showNext
 * advances mCurrentIndex, then styles the switcher's hidden TextView (built by makeView) from the
 * item's own appearance or a 14-size black default before switching to it. setAnimDuration waits
 * for the first layout so the slide distance can equal the measured height. Tapping a shown line
 * reports the wrapped index to the listener.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory
{

	private Context mContext;

	private Handler handler = new Handler();

	/** 滚动显示的文本信息 */
	private List<TextItem> mItems;

	/** 当前显示文本的索引 */
	private int mCurrentIndex = -1;

	/** 文本停留的时间 */
	private long mStillTimeMs = 3000;

	/***
	 * 是否正在滚动
	 */
	private boolean scrolling;

	/** 默认的文本外观 */
	private TextAppearance mDefaultTextAppearance;

	private OnItemClickListener mOnItemClickListener;

	public VerticalScrollTextView(Context context)
	{
		this(context, null);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;
		mItems = new ArrayList<>();

		mDefaultTextAppearance = new TextAppearance(14, Color.BLACK);

		setFactory(this);
	}

	/** 获取当前显示的Item信息 **/
	private TextItem getCurrentItem()
	{
		// Callers must ensure the list is non-empty and the index is at least 0; the runner and
		// the click handler check for this.
		return mItems.get(getCurrentPosition());
	}

	/** 获取当前需要播放的索引 ， 如果超过 Items size 则进行求余操作 */
	private int getCurrentPosition()
	{
		// For example, with 3 items and mCurrentIndex 7, this gives 7 % 3 = 1. An empty list would
		// divide by zero here.
		return mCurrentIndex % mItems.size();
	}

	/**
	 * 设置动画的持续时间
	 * 
	 * @param animDuration
	 *            持续时间
	 */
	public void setAnimDuration(final long animDuration)
	{
		// The listener removes itself on its first callback, so the animations are built once,
		// from the height measured at that layout.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int measuredHeight = getMeasuredHeight();
				// With a height of 40, the new line moves from y=40 to 0 while the old one moves
				// from 0 to -40, so each slides exactly one row.
				Animation inAnim = new TranslateAnimation(0, 0, measuredHeight, 0);
				inAnim.setDuration(animDuration);
				inAnim.setInterpolator(new AccelerateInterpolator());

				Animation outAnim = new TranslateAnimation(0, 0, 0, -measuredHeight);
				outAnim.setDuration(animDuration);
				outAnim.setInterpolator(new AccelerateInterpolator());

				setInAnimation(inAnim);
				setOutAnimation(outAnim);
			}
		});
	}

	/**
	 * 设置轮播文本
	 *
	 * @param items
	 *            文本列表内容
	 */
	public void setItems(List<TextItem> items)
	{
		setItems(items, true);
	}

	/**
	 * 设置轮播文本
	 *
	 * @param items
	 *            文本列表内容
	 * @param isRefresh
	 *            是否重置当前索引
	 */
	public void setItems(List<TextItem> items, boolean isRefresh)
	{
		mItems.clear();
		if(items != null)
			mItems.addAll(items);
		// With isRefresh false the index is kept, and the next showNext continues from it modulo
		// the new list size.
		if (isRefresh)
			mCurrentIndex = -1;
	}

	/**
	 * 设置Item 单击事件
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * 设置每个文本停留的时间
	 *
	 * @param timeMillis
	 *            毫秒
	 */
	public void setTextStillTime(long timeMillis)
	{
		mStillTimeMs = timeMillis;
	}

	@Override
	public void showNext()
	{
		mCurrentIndex++;
		// The call fills the hidden child with the new item's text and style before super.showNext
		// swaps it in; the returned view is not used here.
		getNextView();
		super.showNext();
	}

	/** 开始滚动 */
	public void startScroll()
	{
		// The flag stops a second startScroll from posting the runner twice, which would run two
		// timers at once.
		if (!scrolling)
		{
			scrolling = true;
			handler.post(runner);
		}
	}

	/** 停止滚动 */
	public void stopScroll()
	{
		if (scrolling)
		{
			scrolling = false;
			handler.removeCallbacks(runner);
		}
	}

	@Override
	public TextView getNextView()
	{
		TextItem textItem = getCurrentItem();
		// An item with a null appearance uses the shared default.
		TextAppearance textAppearance = textItem.appearance == null ? mDefaultTextAppearance : textItem.appearance;
		TextView textView = (TextView) super.getNextView();
		textView.setText(textItem.text);
		textView.setTextColor(textAppearance.color);
		// TextView.setTextSize(float) takes scaled-pixel units.
		textView.setTextSize(textAppearance.size);
		textView.setPadding(textAppearance.paddingLeft, textAppearance.paddingTop, textAppearance.paddingRight,
				textAppearance.paddingBottom);
		textView.setCompoundDrawablesWithIntrinsicBounds(textAppearance.drawableLeft, textAppearance.drawableTop,
				textAppearance.drawableRight, textAppearance.drawableBottom);
		textView.setCompoundDrawablePadding(textAppearance.drawablePadding);

		return textView;

	}

	@Override
	public TextView makeView()
	{
		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(1);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Nothing is reported before the first item has been shown or while the list is
				// empty.
				if (mOnItemClickListener != null && mItems.size() > 0 && mCurrentIndex != -1)
				{
					mOnItemClickListener.onItemClick(getCurrentPosition());
				}

			}

		});
		return textView;
	}

	private final Runnable runner = new Runnable()
	{
		public void run()
		{
			int size = mItems.size();
			if (size > 0)
			{
				showNext();
			}
			// With one item, that item is shown once and the loop ends. With no items nothing is
			// shown and nothing is re-posted.
			if (size > 1)
			{
				handler.postDelayed(this, mStillTimeMs);
			}
		}
	};

	public static class TextItem
	{

		public TextAppearance appearance;

		public CharSequence text;

		public TextItem()
		{

		}

		public TextItem(CharSequence text)
		{
			this.text = text;
		}

		public TextItem(CharSequence text, TextAppearance appearance)
		{
			this.text = text;
			this.appearance = appearance;
		}

	}

	public static class TextAppearance
	{

		public float size;

		public int drawableLeft;

		public int drawableTop;

		public int drawableRight;

		public int drawableBottom;

		public int drawablePadding;

		public int paddingLeft;

		public int paddingTop;

		public int paddingRight;

		public int paddingBottom;

		public int color;

		public TextAppearance(float size, int color)
		{
			this.size = size;
			this.color = color;
		}

	}

	public interface OnItemClickListener
	{
		void onItemClick(int index);
	}

}
