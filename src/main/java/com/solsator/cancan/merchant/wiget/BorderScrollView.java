package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚到顶部或底部时通知OnBorderListener的ScrollView（评论列表用它翻上一页、下一页）。
 */
public class BorderScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// At the bottom the scroll position plus the height reaches the content plus the padding.
		int bottom = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		// Only a move onto an edge counts, so resting on it does not call again.
		if (t + getHeight() >= bottom && oldt + getHeight() < bottom) {
			onBorderListener.onBottom();
		} else if (t == 0 && oldt != 0) {
			onBorderListener.onTop();
		}
	}

	/**
	 * 滚到边界的回调
	 */
	public interface OnBorderListener {
		/** 滚到了底部 */
		void onBottom();

		/** 滚到了顶部 */
		void onTop();
	}
}
