/*
 * Draws a pill-shaped track with a round knob and keeps one on/off state. onTouchEvent uses the
 * system touch slop to tell a tap from a drag: during a drag slideX follows the finger and onDraw
 * places the knob and picks the track colour from it. On release setCheckedState stores the
 * result, redraws and calls the listener only if the state really changed.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solsator.cancan.merchant.interfac.OnChangedListener;

/**
 * 滑动开关：点击切换，或拖动滑块松手后停在较近的一边。开为绿色底、滑块在右，关为灰色底、滑块在左。
 * 每次开关状态改变都回调OnChangedListener。
 */
public class SlipButton extends View {

	/**
	 * Track colour when on, or while a dragged knob is right of centre.
	 */
	private static final int COLOR_ON = Color.parseColor("#4cd964");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private boolean isChecked = false;
	/** 正在拖动滑块 */
	private boolean isSliding = false;
	/** 拖动时滑块中心的x */
	private float slideX;
	/**
	 * Finger x at ACTION_DOWN, the reference for the touch-slop test.
	 */
	private float downX;

	private OnChangedListener onChangedListener;
	private Paint paint;
	private RectF rect = new RectF();
	/**
	 * Pixels a finger may move before the touch counts as a drag.
	 */
	private int touchSlop;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Replaces any earlier listener; null stops the callbacks.
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		this.onChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A default size of 50 x 28 dp, adjusted to the parent's limits by resolveSize.
		setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(28), heightMeasureSpec));
	}

	/** 滑块半径 */
	private float knobRadius() {
		// Leaves a 2 dp ring of track around the knob; e.g. at 2 px per dp a 56 px tall view gives
		// a 24 px radius.
		return getHeight() / 2.0f - dp(2);
	}

	/**
	 * The knob centre stays half the height from either end, so the knob never leaves the track; a
	 * 100 x 56 px view gives a range of 28 to 72.
	 */
	private float knobMinX() {
		return getHeight() / 2.0f;
	}

	private float knobMaxX() {
		return getWidth() - getHeight() / 2.0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float knobX;
		if (isSliding) {
			// While dragging, the finger x is clamped to that range.
			knobX = Math.max(knobMinX(), Math.min(knobMaxX(), slideX));
		} else {
			knobX = isChecked ? knobMaxX() : knobMinX();
		}
		// While dragging, the colour follows the half the knob is in, not the stored state.
		boolean showOn = isSliding ? knobX > getWidth() / 2.0f : isChecked;

		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, getHeight() / 2.0f, getHeight() / 2.0f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, getHeight() / 2.0f, knobRadius(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			isSliding = false;
			// Stops a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop the touch stays a drag until it ends, even if the finger comes
			// back near downX.
			if (isSliding || Math.abs(event.getX() - downX) > touchSlop) {
				isSliding = true;
				slideX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag ends on the nearer side, a tap toggles.
			boolean checked = isSliding ? event.getX() > getWidth() / 2.0f : !isChecked;
			isSliding = false;
			setCheckedState(checked);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture puts the knob back at the stored state and calls no listener.
			isSliding = false;
			invalidate();
			break;
		}
		return true;
	}

	private void setCheckedState(boolean checked) {
		// A tap always changes the state; a drag released on the side that matches the stored
		// state does not, so no callback follows.
		boolean changed = checked != isChecked;
		isChecked = checked;
		invalidate();
		if (changed && onChangedListener != null) {
			onChangedListener.OnChanged(isChecked);
		}
	}
}
