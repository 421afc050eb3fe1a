/*
 * Shows a screen whose only content is one TextView reading 设置, built in code with no layout
 * resource.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 商家设置页（旧版首页点头像进入）。
 */
public class MerchantSetting extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("设置");
		setContentView(title);
	}
}
