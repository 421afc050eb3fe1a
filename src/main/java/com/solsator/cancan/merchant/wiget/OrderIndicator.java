/*
 * A RelativeLayout that inflates order_indicator_template into itself and shows an order step as a
 * label, a dot image and left and right connecting lines. Every constructor ends in the
 * three-argument one, so init() runs once and fills the view fields the setters depend on. Callers
 * style each step through the setters alone.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 
 * purpose:订单列表项状态指示器
 */
public class OrderIndicator extends RelativeLayout {

	private TextView tv_text;
	private ImageView iv_dot;
	private View view_left, view_right;

	public OrderIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OrderIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderIndicator(Context context) {
		this(context, null);
	}

	private void init() {
		// Passing this as the root attaches the template to this layout, so the returned view is
		// this and the lookups below search the inflated children.
		View view = View.inflate(getContext(),
				R.layout.order_indicator_template, this);
		tv_text = (TextView) view.findViewById(R.id.tv_content);
		iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
		view_left = view.findViewById(R.id.view_left);
		view_right = view.findViewById(R.id.view_right);
	}

	/**
	 * 设置标签text
	 */
	public void setContent(String con) {
		tv_text.setText(con);
	}

	/**
	 * 设置线条颜色
	 */
	public void setLineColor(int color, boolean isLeft) {
		// Only one line changes per call; false always targets the right line.
		if (isLeft) {
			view_left.setBackgroundColor(color);
		} else {
			view_right.setBackgroundColor(color);
		}
	}

	/**
	 * 设置线条显示隐藏状态<br>
	 * visible (View.VISIBLE显示，View.INVISIBLE隐藏)<br>
	 * isLeft:是否左线条
	 */
	public void setLineVisible(int visible, boolean isLeft) {
		// The value goes straight to setVisibility, so View.GONE is also accepted and removes the
		// line from layout.
		if (isLeft) {
			view_left.setVisibility(visible);
		} else {
			view_right.setVisibility(visible);
		}
	}

	/**
	 * 设置小圆点
	 */
	public void setImageView(int resId) {
		iv_dot.setImageResource(resId);
	}

}
