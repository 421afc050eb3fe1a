/*
 * Title bar that inflates a shared layout holding a left icon, a title, and a right icon and text.
 * Its setters forward straight to those child views. Both constructors run init, so the children
 * are found before any setter can be called.
 */
package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 公共标题
 */
public class CommonTitleLayout extends RelativeLayout {

	private ImageView iv_titleLayout_left;
	private ImageView iv_titleLayout_right;
	private TextView tv_titleLayout_right;
	private TextView tv_titleLayout_title;

	private View view;

	public CommonTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonTitleLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent and then added, so the layout root's own width and height
		// attributes are not applied; addView gives it this RelativeLayout's default params
		// instead.
		view = LayoutInflater.from(context).inflate(R.layout.layout_common_title_layout, null);
		iv_titleLayout_left = (ImageView) view.findViewById(R.id.iv_titleLayout_left);
		iv_titleLayout_right = (ImageView) view.findViewById(R.id.iv_titleLayout_right);
		tv_titleLayout_right = (TextView) view.findViewById(R.id.tv_titleLayout_right);
		tv_titleLayout_title = (TextView) view.findViewById(R.id.tv_titleLayout_title);
		addView(view);
	}

	public void setLeftImageViewSRC(Drawable drawable) {
		iv_titleLayout_left.setImageDrawable(drawable);
	}

	public void setRightImageViewSRC(Drawable drawable) {

		iv_titleLayout_right.setImageDrawable(drawable);
	}

	public void settitle(String title) {
		tv_titleLayout_title.setText(title);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as setVisibility does.
	 */
	public void setLeftImageVisibility(int visible) {
		iv_titleLayout_left.setVisibility(visible);
	}

	public void setRightImageVisibility(int visible) {
		iv_titleLayout_right.setVisibility(visible);
	}

	public void setRightTextVisibility(int visible) {
		tv_titleLayout_right.setVisibility(visible);
	}

	public void setRightText(String value) {
		tv_titleLayout_right.setText(value);
	}

}
