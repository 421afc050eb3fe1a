/*
 * Shows the merchant's today-income layout without a title bar and looks up the header back arrow
 * and title. initListener and initData do nothing, so the screen shows only what the layout
 * defines.
 */
package com.solsator.cancan.merchant.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;

public class IncomeTodayActivity extends com.solsator.cancan.client_side.activity.BaseActivity {

	private ImageView iv_header_back;

	@Override
	public void setContentView() {
		// This must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.merchant_today_income);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
}
