/*
 * Shows the member's orders on three swipeable pages, each tied to a radio button, and opens on
 * the page named by the "type" extra. A button click moves the pager, and a page change checks the
 * matching button, so the two stay in step whichever one the user touches.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.adapter.ClientSideMyorderPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的订单界面
 */
public class ClientSideMyOrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	@ViewInject(R.id.rg_myorder_status)
	private RadioGroup rgStatus;
	@ViewInject(R.id.rb_myorder_doing)
	private RadioButton rbDoing;
	@ViewInject(R.id.rb_myorder_finish)
	private RadioButton rbFinish;
	@ViewInject(R.id.rb_myorder_end)
	private RadioButton rbEnd;
	@ViewInject(R.id.vp_myorder)
	private ViewPager viewPager;
	@ViewInject(R.id.iv_btn_left)
	private ImageView ivBack;
	@ViewInject(R.id.tv_content_title)
	private TextView tvTitel;
	
	/**
	 * Starting tab index, overwritten in initData from the extras.
	 */
	private int  type = TAB_DOING ;
	
	/**
	 * The tab constants are also ViewPager page indexes, matching the literals 0 to 2 in onClick
	 * and onPageSelected.
	 */
	public static final int TAB_DOING = 0;
	
	public static final int TAB_FINISH = 1;
	
	public static final int TAB_END = 2;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_myorder);
	}

	@Override
	public void initView() {
		// 注入控件
		ViewUtils.inject(this);
		tvTitel.setText("我的订单");
		//添加监听
		ivBack.setOnClickListener(this);
		rbDoing.setOnClickListener(this);
		rbFinish.setOnClickListener(this);
		rbEnd.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// 绑定适配器
		ClientSideMyorderPagerAdapter adapter = new ClientSideMyorderPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Extras must be present; a missing "type" key gives 0, the TAB_DOING page.
		type = b.getInt("type");
		// initView runs here so the views are injected and the adapter is set before showDate
		// selects a page.
		initView();
		showDate();		
	}
	/**
	 * 跳转显示对应数据
	 */
	private void showDate() {
		switch (type) {
		case TAB_DOING:
			rbDoing.setChecked(true);
			break;
		case TAB_FINISH:
			rbFinish.setChecked(true);
			break;
		case TAB_END:
			rbEnd.setChecked(true);
			break;
		default:
			break;
		}
		// The pager page is set even when type is outside 0 to 2, in which case no button is
		// checked.
		viewPager.setCurrentItem(type);
	}

	@Override
	public void onClick(View v) {
		// Radio clicks drive the pager, and onPageSelected then checks the same button again.
		switch (v.getId()) {
		case R.id.rb_myorder_doing:
			viewPager.setCurrentItem(0);
			break;

		case R.id.rb_myorder_finish:
			viewPager.setCurrentItem(1);
			break;

		case R.id.rb_myorder_end:
			viewPager.setCurrentItem(2);
			break;
		case R.id.iv_btn_left:
			this.finish();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * 监听滑动时改变当前TAB
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			rbDoing.setChecked(true);
			break;
		case 1:
			rbFinish.setChecked(true);
			break;
		case 2:
			rbEnd.setChecked(true);
			break;

		default:
			break;
		}		
	}
}
