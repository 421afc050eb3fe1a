package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表行里的图片ViewPager：横向滑动时不让外层列表抢走触摸事件，纵向滑动仍交给列表滚动。
 */
public class MyViewPager extends ViewPager {

	private float downX;
	private float downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Until the direction is known, the parent list must not intercept.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical move is handed back to the list so it can scroll.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
