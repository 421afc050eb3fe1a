/*
 * Compound layout that inflates R.layout.dot_indicator into itself and exposes setters for a dot
 * image, two top titles, a subtitle, and hiding its top or bottom line view.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

public class DotIndicator extends RelativeLayout {

	/**
	 * Arguments for setLineInVisible; any other value is ignored.
	 */
	public static final int TOP_LINE = 0X101;
	public static final int BOTTOM_LINE = 0X102;
	private ImageView iv_dot;
	private TextView tv_content_top1;
	private TextView tv_content_top2;
	private TextView tv_content_bottom;
	private View view_top_line;
	private View view_bottom_line;

	/**
	 * The other two constructors chain here, so init runs exactly once whichever one is used.
	 */
	public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotIndicator(Context context) {
		this(context, null);
	}

	private void init() {
		// With this as root the layout becomes its children and the return value is this, so both
		// findViewById calls search the same tree.
		View view = View.inflate(getContext(), R.layout.dot_indicator, this);
		iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
		tv_content_top1 = (TextView) view.findViewById(R.id.tv_content_top1);
		tv_content_top2 = (TextView) view.findViewById(R.id.tv_content_top2);
		tv_content_bottom = (TextView) view
				.findViewById(R.id.tv_content_bottom);
		view_top_line = findViewById(R.id.view_top_line);
		view_bottom_line = findViewById(R.id.view_bottom_line);

	}

	public void setDotImage(int resourceId) {
		iv_dot.setImageResource(resourceId);
	}

	public void setPreTitle(String text) {
		tv_content_top1.setText(text);
	}

	public void setAfterTitle(String text) {
		tv_content_top2.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setAfterTitleVisible(int visible) {
		tv_content_top2.setVisibility(visible);
	}

	public void setSubTitle(String text) {
		tv_content_bottom.setText(text);
	}

	/**
	 * Uses INVISIBLE so the line keeps its space; nothing here shows a hidden line again.
	 */
	public void setLineInVisible(int LineType) {
		switch (LineType) {
		case TOP_LINE:
			view_top_line.setVisibility(View.INVISIBLE);
			break;
		case BOTTOM_LINE:
			view_bottom_line.setVisibility(View.INVISIBLE);
			break;

		}
	}

}
