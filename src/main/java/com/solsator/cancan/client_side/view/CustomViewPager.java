/*
 * Measures a ViewPager that has no fixed height by the tallest page it has added, so it can sit in
 * a ScrollView. It also draws a dot string into a TextView that the caller supplies. initDots_
 * stores the TextView and the page count. setCurPos rebuilds the string each time the page
 * changes, so initDots_ has to run before setCurPos has any effect.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 特色菜单的ViewPager：高度随页面内容（放在ScrollView里也能显示），并在一个TextView里用小圆点
 * 显示页数和当前页（●为当前页，○为其他页）。
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Set only by initDots_; while it is null, setCurPos does nothing.
	 */
	private TextView tvDots;
	private int dotCount;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a ScrollView a ViewPager measures 0 high, so unless the height is fixed it takes
		// the height of its tallest page.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// An UNSPECIFIED height lets each page report its full natural height, not one
				// limited by the parent.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// Only pages currently added as children count; e.g. pages 300 px and 450 px tall fix
			// the pager at exactly 450 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化小圆点，在setAdapter之后调用；第一页为当前页。
	 *
	 * @param count  页数
	 * @param tvDots 显示小圆点的TextView
	 */
	public void initDots_(int count, TextView tvDots) {
		this.dotCount = count;
		this.tvDots = tvDots;
		setCurPos(0);
	}

	/**
	 * 在onPageSelected里调用，把position这一页的小圆点标为当前页。
	 */
	public void setCurPos(int position) {
		if (tvDots == null) {
			return;
		}
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < dotCount; i++) {
			if (i > 0) {
				dots.append(' ');
			}
			// With count 3 and position 1 this gives "○ ● ○"; a position out of range leaves every
			// dot hollow.
			dots.append(i == position ? '●' : '○');
		}
		tvDots.setText(dots.toString());
	}
}
