/*
 * Shows the outcome of a merchant application from the "registerState" extra: 2 shows a waiting
 * screen and 3 shows a failure screen with a retry button. A missing extra counts as failure, and
 * any other value leaves the layout as inflated. The back and close buttons only finish. Retry
 * opens MerchantGuideStepTwo and closes this screen.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

public class MerchantGuideResult extends com.solsator.cancan.client_side.activity.BaseActivity {
	private ImageView iv_back;
	private RelativeLayout rl_fail_show;
	private ImageView iv_icon;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_title;
	private Button bt_fail_back;
	private Button bt_fail_again;
	private int mRegisterState;
	private final static int REGISTER_WAIT = 2;
	private final static int REGISTER_FAIL = 3;
	private Button bt_success_back;
	private String mRefuseReason;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity_result);
		Intent intent = getIntent();
		// Read here so mRegisterState is ready when initData switches on it.
		mRegisterState = intent.getIntExtra("registerState", REGISTER_FAIL);
		mRefuseReason = intent.getStringExtra("refuseReason");
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_header_title);
		tv_title_name.setText("申请结果");
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		rl_fail_show = (RelativeLayout) findViewById(R.id.rl_fail_show);
		bt_fail_back = (Button) findViewById(R.id.bt_fail_back);
		bt_fail_again = (Button) findViewById(R.id.bt_fail_again);
		bt_success_back = (Button) findViewById(R.id.bt_success_back);
	}

	@Override
	public void initListener() {
		iv_back.setOnClickListener(this);
		bt_fail_again.setOnClickListener(this);
		bt_fail_back.setOnClickListener(this);
		bt_success_back.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Each case sets the visibility of both the failure block and the success button, so
		// exactly one exit path is shown.
		switch (mRegisterState) {
		case REGISTER_WAIT:
			// 等待审核
			rl_fail_show.setVisibility(View.GONE);
			bt_success_back.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(R.drawable.apply_wait);
			tv_title.setText("信息正在审核中...");
			tv_title.setTextColor(Color.rgb(74, 218, 97));
			tv_1.setText("请耐心等待");
			tv_1.setTextColor(Color.rgb(170, 170, 170));
			// Cleared because the waiting state uses only one line of detail text.
			tv_2.setText("");
			break;
		case REGISTER_FAIL:
			// 失败
			rl_fail_show.setVisibility(View.VISIBLE);
			bt_success_back.setVisibility(View.GONE);
			iv_icon.setImageResource(R.drawable.apply_failed);
			tv_title.setText("很遗憾，申请失败");
			tv_title.setTextColor(Color.rgb(252, 175, 21));
			tv_1.setText("目前你的信息不符合申请烧饭的条件，");
			tv_1.setTextColor(Color.rgb(170, 170, 170));
			tv_2.setText("请重新申请或等待条件符合");
			tv_2.setTextColor(Color.rgb(170, 170, 170));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three ids fall through to the same finish.
		case R.id.iv_header_back:
		case R.id.bt_fail_back:
		case R.id.bt_success_back:
			finish();
			break;
		case R.id.bt_fail_again:
			// 重新申请
			startActivity(new Intent(MerchantGuideResult.this,
					MerchantGuideStepTwo.class));
			// Finishing here means backing out of step two does not return to this stale result.
			finish();
			break;
		}
	}

}
