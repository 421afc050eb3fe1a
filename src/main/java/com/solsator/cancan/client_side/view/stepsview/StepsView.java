/*
 * A self-drawn row of steps. The chained setters only store values; drawView then asks for a new
 * layout and a redraw. onMeasure works out a fixed height from the circle, the margin and one line
 * of text. onDraw divides the width into equal cells, draws the connecting lines first and then
 * the circles and labels on top, and colours each by its index against completedPosition.
 */
package com.solsator.cancan.client_side.view.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 步骤进度条：每个步骤一个圆点，圆点下是文字，圆点之间连线。
 * 0到completedPosition的圆点、连线用进度色、文字用文字色，之后的用底色。
 * 用法：setCompletedPosition(…).setLabels(…).setBarColorIndicator(…)…drawView()。
 */
public class StepsView extends View {

	/**
	 * An empty array by default, so onDraw draws nothing until setLabels is called.
	 */
	private String[] labels = new String[0];
	/**
	 * It defaults to 0, so the first circle is drawn as done even before it is set.
	 */
	private int completedPosition;
	private int barColor = Color.LTGRAY;
	private int progressColor = Color.BLUE;
	private int labelColor = Color.BLACK;

	private Paint paint;
	private float circleRadius;
	private float lineWidth;
	private float labelMargin;

	public StepsView(Context context) {
		super(context);
		init();
	}

	public StepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StepsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		// Sizes are given in dp and converted to pixels once, with the display metrics available
		// at construction.
		paint.setTextSize(dp(13));
		circleRadius = dp(7);
		lineWidth = dp(3);
		labelMargin = dp(8);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * @param completedPosition 已完成到第几步（从0开始）
	 */
	public StepsView setCompletedPosition(int completedPosition) {
		this.completedPosition = completedPosition;
		return this;
	}

	public StepsView setLabels(String[] labels) {
		this.labels = labels;
		return this;
	}

	public StepsView setBarColorIndicator(int barColor) {
		this.barColor = barColor;
		return this;
	}

	public StepsView setProgressColorIndicator(int progressColor) {
		this.progressColor = progressColor;
		return this;
	}

	public StepsView setLabelColorIndicator(int labelColor) {
		this.labelColor = labelColor;
		return this;
	}

	/**
	 * 按设置的数据重画。
	 */
	public void drawView() {
		// requestLayout runs onMeasure again, and invalidate runs onDraw with the new values.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The height is the padding, plus the circle diameter, the margin and the text line height
		// (descent minus the negative ascent); the +1 makes up for the cast dropping the fraction.
		int height = (int) (getPaddingTop() + circleRadius * 2 + labelMargin + (fm.descent - fm.ascent)
				+ getPaddingBottom()) + 1;
		// The width takes the size the parent offers; resolveSize uses the computed height unless
		// the spec is exact or caps it lower.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = labels.length;
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft();
		// E.g. 400 px of content width and 4 labels give 100 px cells, with centres at 50, 150,
		// 250 and 350.
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float circleY = getPaddingTop() + circleRadius;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting it puts the top of the text just below the margin
		// under the circle.
		float labelBaseline = circleY + circleRadius + labelMargin - fm.ascent;

		// Each step sits in the middle of an equal share of the width.
		float[] x = new float[count];
		for (int i = 0; i < count; i++) {
			x[i] = left + cellWidth * (i + 0.5f);
		}

		paint.setStrokeWidth(lineWidth);
		for (int i = 0; i < count - 1; i++) {
			paint.setColor(i < completedPosition ? progressColor : barColor);
			canvas.drawLine(x[i], circleY, x[i + 1], circleY, paint);
		}
		for (int i = 0; i < count; i++) {
			boolean done = i <= completedPosition;
			paint.setColor(done ? progressColor : barColor);
			canvas.drawCircle(x[i], circleY, circleRadius, paint);
			// Labels of completed steps use the label colour, not the progress colour; the rest
			// share the bar colour.
			paint.setColor(done ? labelColor : barColor);
			canvas.drawText(labels[i], x[i], labelBaseline, paint);
		}
	}
}
