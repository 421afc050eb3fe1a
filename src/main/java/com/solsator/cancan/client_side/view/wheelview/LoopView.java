/*
 * Turns touch gestures into one scroll offset and draws the string list from it as items on a
 * cylinder. The gesture listener adds drag distance to totalScrollY, or starts a fling task or a
 * scroll-to-item task on a Timer. A drag ends in finishScroll, which snaps the offset and sends a
 * message to the handler built in init. measureTextSize derives the fixed height, radius and
 * indicator lines from the text size, so it reruns whenever the list or the size changes. onDraw,
 * clampScroll and the selection maths all divide by the same item height.
 */
package com.solsator.cancan.client_side.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 滚轮选择器：条目画在一个圆柱面上，中间两条线之间的是选中项。
 * totalScrollY 是相对初始位置 positon 的滚动距离（向上滚为正），一个条目高
 * lineSpacingMultiplier * maxTextHeight，所以选中项是 positon + totalScrollY / 条目高（四舍五入）。
 * 拖动直接改 totalScrollY；甩动由 LoopTimerTask、点击某一项由 MyTimerTask 每 10 ms 走一步，
 * 停下后 finishScroll 对齐到最近的一项，再把选中项回调给 LoopListener。
 */
public class LoopView extends View {

	/** 可见的条目数（含上下各一个半露的），取奇数让选中项在正中 */
	private static final int ITEMS_VISIBLE = 9;
	/** 定时任务的周期，两个任务的步长都按 10 ms 算 */
	private static final long TICK_MS = 10;

	/**
	 * Built in init with this view; finishScroll signals the end of a scroll only by sending it
	 * message 3000.
	 */
	Handler handler;
	/**
	 * Shared with the caller, not copied; null or empty makes onDraw draw nothing and
	 * getSelectedIndex return 0.
	 */
	ArrayList<String> arrayList;
	boolean isLoop = true;
	/** 初始选中的下标 */
	int positon;
	/**
	 * An int, so each drag step loses its fractional pixels; finishScroll sets it to a whole
	 * number of item heights (truncated), and clampScroll bounds it when not looping.
	 */
	int totalScrollY;
	/**
	 * Item height is this times maxTextHeight, so 2.0 leaves one text height of gap shared above
	 * and below each item.
	 */
	float lineSpacingMultiplier = 2.0F;
	/**
	 * Height of a two-character sample in the centre paint, not of the list's strings; 0 makes
	 * onDraw return early and makes the snap and selection maths skip rounding.
	 */
	int maxTextHeight;

	private LoopListener loopListener;
	private GestureDetector gestureDetector;
	/**
	 * At most one task runs at a time: startFling, smoothScrollTo, setPosition and onDown each
	 * cancel the current timer first.
	 */
	private Timer timer;

	private Paint paintOuterText;
	private Paint paintCenterText;
	private Paint paintIndicator;
	private int maxTextWidth;

	/**
	 * Set by measureTextSize from the text size alone; onMeasure uses it whatever height the
	 * parent offers.
	 */
	private int measuredHeight;
	/**
	 * Chosen so that ITEMS_VISIBLE - 1 item heights span half the circumference.
	 */
	private float radius;
	/**
	 * The two indicator lines lie one item height apart, centred vertically, and bound the dark
	 * band.
	 */
	private float firstLineY;
	private float secondLineY;

	public LoopView(Context context) {
		super(context);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new LoopGestureListener());
		// With long press off, holding still before dragging does not end the gesture as a long
		// press, so the drag still scrolls.
		gestureDetector.setIsLongpressEnabled(false);

		paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuterText.setColor(0xffafafaf);
		paintOuterText.setTextAlign(Paint.Align.CENTER);
		paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCenterText.setColor(0xff313131);
		paintCenterText.setTextAlign(Paint.Align.CENTER);
		paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintIndicator.setColor(0xffc5c5c5);
		paintIndicator.setStrokeWidth(2F);
		// Must come after the paints exist, since it sizes them and runs measureTextSize; with no
		// list yet the measured width is 0.
		setTextSize(16F);
	}

	/**
	 * 不循环：滚到第一项、最后一项为止。
	 */
	public void setNotLoop() {
		isLoop = false;
	}

	public void setListener(LoopListener listener) {
		loopListener = listener;
	}

	public void setArrayList(ArrayList<String> list) {
		arrayList = list;
		// The widest string sets the measured width, so a new list needs remeasuring and a new
		// layout pass.
		measureTextSize();
		requestLayout();
		invalidate();
	}

	/**
	 * 初始选中的下标。
	 */
	public void setPosition(int position) {
		// Stops a running fling or snap so it cannot keep moving the offset that is reset to 0
		// here.
		cancelTimer();
		positon = position;
		totalScrollY = 0;
		invalidate();
	}

	/**
	 * 字体大小，单位 sp。
	 */
	public void setTextSize(float size) {
		// Converts sp to pixels with the display's scaled density, then gives both text paints the
		// same size.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		paintOuterText.setTextSize(textSize);
		paintCenterText.setTextSize(textSize);
		measureTextSize();
		requestLayout();
		invalidate();
	}

	/**
	 * 一个条目的高度。
	 */
	private float itemHeight() {
		return lineSpacingMultiplier * maxTextHeight;
	}

	private void measureTextSize() {
		Rect rect = new Rect();
		// A two-character CJK sample gives the height of the tallest glyphs.
		paintCenterText.getTextBounds("星期", 0, 2, rect);
		maxTextHeight = rect.height();
		maxTextWidth = 0;
		if (arrayList != null) {
			for (String s : arrayList) {
				maxTextWidth = Math.max(maxTextWidth, (int) paintCenterText.measureText(s));
			}
		}
		float itemHeight = itemHeight();
		// The visible items (the two outer ones half hidden) cover half of the cylinder.
		int halfCircumference = (int) (itemHeight * (ITEMS_VISIBLE - 1));
		// Example: maxTextHeight 20 gives item height 40, half circumference 320, height 320 * 2 /
		// π ≈ 203 and radius 320 / π ≈ 101.9; the lines then sit at 81.5 and 121.5.
		measuredHeight = (int) (halfCircumference * 2 / Math.PI);
		radius = (float) (halfCircumference / Math.PI);
		firstLineY = (measuredHeight - itemHeight) / 2.0F;
		secondLineY = (measuredHeight + itemHeight) / 2.0F;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the widest string plus horizontal padding, settled with the parent by
		// resolveSize; the height spec is ignored.
		int width = resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With maxTextHeight 0 the item height is 0 and the divisions below would be by zero.
		if (arrayList == null || arrayList.isEmpty() || maxTextHeight == 0) {
			return;
		}
		float itemHeight = itemHeight();
		int size = arrayList.size();
		// change: whole items scrolled past the initial one; offset: the part of the next one.
		int change = (int) Math.floor(totalScrollY / itemHeight);
		// floor keeps offset in [0, itemHeight); e.g. totalScrollY -50 with item height 40 gives
		// change -2 and offset 30, not -1 and -10.
		float offset = totalScrollY - change * itemHeight;
		int centerIndex = positon + change;
		float centerX = getWidth() / 2.0F;

		canvas.drawLine(0, firstLineY, getWidth(), firstLineY, paintIndicator);
		canvas.drawLine(0, secondLineY, getWidth(), secondLineY, paintIndicator);

		int half = ITEMS_VISIBLE / 2;
		// Goes one index past half so that, while offset is above 0, the item coming in at the
		// bottom edge is drawn too.
		for (int k = -half; k <= half + 1; k++) {
			int index = centerIndex + k;
			if (isLoop) {
				// Wraps negatives too, e.g. index -1 with 5 items becomes 4.
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			// Arc length from the centre of the wheel to the middle of this item, as an angle.
			double angle = (k * itemHeight - offset) / radius;
			// Items a quarter turn or more from the centre face away and are skipped.
			if (angle <= -Math.PI / 2 || angle >= Math.PI / 2) {
				continue;
			}
			// Positive angles lie below the centre. Example with radius 101.9, item height 40, k 1
			// and offset 10: angle ≈ 0.294, so the item centre is about 29.6 px below the middle
			// and its height is squashed by cos ≈ 0.957.
			float itemCenterY = (float) (measuredHeight / 2.0F + radius * Math.sin(angle));
			float scale = (float) Math.cos(angle);
			String text = arrayList.get(index);

			// The part of the item between the two lines is drawn dark, the rest grey.
			drawItem(canvas, text, centerX, itemCenterY, scale, 0, firstLineY, paintOuterText);
			drawItem(canvas, text, centerX, itemCenterY, scale, firstLineY, secondLineY, paintCenterText);
			drawItem(canvas, text, centerX, itemCenterY, scale, secondLineY, measuredHeight, paintOuterText);
		}
	}

	private void drawItem(Canvas canvas, String text, float centerX, float itemCenterY, float scale,
			float clipTop, float clipBottom, Paint paint) {
		// save and restore bracket the clip, translate and scale, so each of the three calls
		// starts from the untouched canvas.
		canvas.save();
		canvas.clipRect(0, clipTop, getWidth(), clipBottom);
		canvas.translate(0, itemCenterY);
		// Scales only vertically and about the item centre, because the translate came first.
		canvas.scale(1.0F, scale);
		// The baseline half a text height below the item centre centres the glyphs on it.
		canvas.drawText(text, centerX, maxTextHeight / 2.0F, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector returns true for onDown, for onFling and for a tap that starts a scroll; a
		// slow drag release or a tap on the centre item returns false and falls through to the
		// snap below.
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// A drag ended without a fling: settle on the nearest item.
			finishScroll(this);
		}
		// Always true so the view keeps receiving the rest of every gesture.
		return true;
	}

	private void cancelTimer() {
		if (timer != null) {
			// Timer.cancel lets a run already in progress finish but schedules no more.
			timer.cancel();
			timer = null;
		}
	}

	private void startFling(float velocityY) {
		cancelTimer();
		timer = new Timer();
		// Runs at once and then every TICK_MS on the Timer's own thread, not the UI thread; the
		// task is also given the timer.
		timer.schedule(new LoopTimerTask(this, velocityY, timer), 0L, TICK_MS);
	}

	private void smoothScrollTo(int index) {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new MyTimerTask(this, index, timer), 0L, TICK_MS);
	}

	/**
	 * 不循环时把 totalScrollY 限制在第一项和最后一项之间。
	 */
	private void clampScroll() {
		if (isLoop || arrayList == null) {
			return;
		}
		float itemHeight = itemHeight();
		// Example: positon 2, 5 items and item height 40 give bounds -80 (item 0 centred) and 80
		// (item 4 centred).
		int top = (int) (-positon * itemHeight);
		int bottom = (int) ((arrayList.size() - 1 - positon) * itemHeight);
		if (totalScrollY < top) {
			totalScrollY = top;
		} else if (totalScrollY > bottom) {
			totalScrollY = bottom;
		}
	}

	/**
	 * 滚动停下后对齐到最近的一项，并回调选中项。
	 */
	static void finishScroll(LoopView loopView) {
		float itemHeight = loopView.itemHeight();
		if (itemHeight > 0) {
			// Math.round rounds halves up, so 55 with item height 40 snaps to 40 and -60 snaps to
			// -40.
			int items = Math.round(loopView.totalScrollY / itemHeight);
			loopView.totalScrollY = (int) (items * itemHeight);
			// Clamping after the snap keeps a non-looping wheel on its first or last item.
			loopView.clampScroll();
		}
		loopView.invalidate();
		loopView.handler.sendEmptyMessage(3000);
	}

	/**
	 * 正中那一项的下标（循环时取模）。
	 */
	static int getSelectedIndex(LoopView loopView) {
		if (loopView.arrayList == null || loopView.arrayList.isEmpty()) {
			return 0;
		}
		float itemHeight = loopView.itemHeight();
		int index = loopView.positon;
		if (itemHeight > 0) {
			// Same rounding as finishScroll. Example: positon 3, totalScrollY -70 and item height
			// 40 give round(-1.75) = -2, so index 1.
			index += Math.round(loopView.totalScrollY / itemHeight);
		}
		int size = loopView.arrayList.size();
		if (loopView.isLoop) {
			return ((index % size) + size) % size;
		}
		// Without looping, an offset past either end is clamped to the first or last index.
		return Math.max(0, Math.min(size - 1, index));
	}

	void notifyItemSelected() {
		// Nothing is reported until setListener has been called.
		if (loopListener != null) {
			loopListener.onItemSelect(getSelectedIndex(this));
		}
	}

	private class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Touching the wheel stops a running fling or scroll.
			cancelTimer();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous touch Y minus the current one, so dragging upward adds to
			// the offset and brings later items to the centre.
			totalScrollY += (int) distanceY;
			clampScroll();
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only the vertical velocity is used.
			startFling(velocityY);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap above or below the centre scrolls that item to the centre.
			float itemHeight = itemHeight();
			if (arrayList == null || arrayList.isEmpty() || itemHeight <= 0) {
				return false;
			}
			// Inverts the drawing maths: the tap's offset from the middle over the radius is the
			// sine of its angle, clamped so taps past the radius count as a quarter turn. asin
			// times the radius is then the arc length, counted in items. Example: 80 px below the
			// middle with radius 101.9 and item height 40 gives asin(0.785) ≈ 0.903, an arc of ≈
			// 92 px, so 2 steps.
			double sin = (e.getY() - measuredHeight / 2.0F) / radius;
			sin = Math.max(-1, Math.min(1, sin));
			int steps = (int) Math.round(Math.asin(sin) * radius / itemHeight);
			// A tap on the centre item returns false, so onTouchEvent snaps instead.
			if (steps == 0) {
				return false;
			}
			// When looping, the target is passed on unwrapped, e.g. selected 4 plus 2 gives 6 with
			// 5 items.
			int target = getSelectedIndex(LoopView.this) + steps;
			if (!isLoop) {
				target = Math.max(0, Math.min(arrayList.size() - 1, target));
			}
			smoothScrollTo(target);
			return true;
		}
	}
}
