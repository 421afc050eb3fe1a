/*
 * Row inflated from R.layout.menu_type whose title and content come from custom XML attributes and
 * can later be read or replaced; an image view's enabled state marks selection.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

public class MenuType extends LinearLayout {

	private String mNameSpace = "http://schemas.android.com/apk/res/com.solsator.cancan";
	private ImageView iv_selected;
	private View mView;

	/**
	 * The only constructor takes attributes and throws when attrs is null, so the view cannot be
	 * built in code without them.
	 */
	public MenuType(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null) {
			throw new RuntimeException("自定义控件缺少属性");
		}
			mView = View.inflate(getContext(), R.layout.menu_type, this);
			initView(attrs);

	}

	private void initView(AttributeSet attrs) {

		// Attributes are looked up by raw namespace URI, which must match the one used in the
		// layout XML; a missing attribute yields null, and TextView shows empty text for it.
		String title = attrs.getAttributeValue(mNameSpace, "title");
		String content = attrs.getAttributeValue(mNameSpace, "content");
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_custom_title);
		TextView tv_content = (TextView) mView.findViewById(R.id.tv_custom_content);
		iv_selected = (ImageView) mView.findViewById(R.id.iv_custom_select);

		tv_title.setText(title);
		tv_content.setText(content);
	}

	public void setSelect(boolean select) {
		// Selection shows only if the image's drawable reacts to the enabled state.
		iv_selected.setEnabled(select);
	}
	
	public void SetContent(String content) {
		TextView tv_content = (TextView) mView.findViewById(R.id.tv_custom_content);
		tv_content.setText(content);
	}
	
	public void SetTitle(String title) {
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_custom_title);
		tv_title.setText(title);
	}

	public String GetContent() {
		TextView tv_content = (TextView) mView.findViewById(R.id.tv_custom_content);
		return tv_content.getText().toString();
	}
	
	public String GetTitle() {
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_custom_title);
		return tv_title.getText().toString();
	}
	
}
