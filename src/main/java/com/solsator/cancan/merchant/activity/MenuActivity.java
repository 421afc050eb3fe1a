/*
 * Shows the dish menu as four pager pages, one per tab in the radio group, and keeps the tabs,
 * pager and title text in step in both directions. Checking a tab moves the pager, swiping the
 * pager checks the tab, and each path sets the same title. Edit screens report back through result
 * codes 81 to 84, which refresh the matching page in the adapter.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.adapter.MenuManagerFragmentPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MenuActivity extends com.solsator.cancan.client_side.activity.BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Starts as the first tab's label, so the title matches page 0 before any tab change.
	 */
	private String title = "已下架";
	@ViewInject(R.id.iv_btn_left_menu)
	private ImageView ivLeft;
	@ViewInject(R.id.tv_content_title)
	private TextView tvTitle;
	@ViewInject(R.id.vp_menu_viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.rg_menu_title)
	private RadioGroup rgTitle;
	@ViewInject(R.id.rb_tab_xiajia)
	private RadioButton rbXiaJia;
	@ViewInject(R.id.rb_tab_tese)
	private RadioButton rbTeSe;
	@ViewInject(R.id.rb_tab_putong)
	private RadioButton rbPuTong;
	@ViewInject(R.id.rb_tab_taocan1)
	private RadioButton rbTaoCan1;
	
	
	/**
	 * Page indexes in the adapter. The tab switch, onPageSelected and onActivityResult all rely on
	 * this order.
	 */
	public static final int XIAJIA = 0;
	public static final int TESE = 1;
	public static final int PUTONG = 2;
	public static final int TAOCAN_1 = 3;
	
	private MenuManagerFragmentPagerAdapter adapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.menu_main);
	}

	@Override
	public void initView() {

		// Fills every @ViewInject field. The fields stay null until this runs, so it must come
		// before initListener and initData use them.
		ViewUtils.inject(context);
	}

	@Override
	public void initListener() {
		ivLeft.setOnClickListener(this);
		tvTitle.setText(title);
		viewpager.setOnPageChangeListener(this);
		rgTitle.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any click on a view that uses this listener closes the screen; only the back image is
		// given this listener here.
		this.finish();
		super.onClick(v);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		adapter = new MenuManagerFragmentPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_tab_xiajia:// 已下架
			viewpager.setCurrentItem(XIAJIA);
			title = "已下架";
			break;

		case R.id.rb_tab_tese:// 特色
			viewpager.setCurrentItem(TESE);
			title = "特色";
			break;

		case R.id.rb_tab_putong:// 普通
			viewpager.setCurrentItem(PUTONG);
			title = "普通";
			break;
		case R.id.rb_tab_taocan1:// 套餐
			viewpager.setCurrentItem(TAOCAN_1);
			title = "套餐";
			break;
		default:
			break;
		}
		tvTitle.setText(title);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case XIAJIA:
			rbXiaJia.setChecked(true);
			title = "已下架";
			break;
		case TESE:
			rbTeSe.setChecked(true);
			title = "特色";
			break;
		case PUTONG:
			rbPuTong.setChecked(true);
			title = "普通";
			break;
		case TAOCAN_1:
			rbTaoCan1.setChecked(true);
			title = "套餐";
			break;
		default:
			break;
		}
		tvTitle.setText(title);
	}
	/**
	 * 重写 方法 用于接受 添加 编辑 的状态码 更新界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is read: 81 to 84 refresh pages 0 to 3, and other codes do nothing.
		// The request code is ignored.
		switch(resultCode){
		case 81 :
			adapter.refreshFragment(MenuActivity.XIAJIA);
			break;
		case 82 :
			adapter.refreshFragment(MenuActivity.TESE);
			break;
		case 83 :
			adapter.refreshFragment(MenuActivity.PUTONG);
			break;
		case 84 :
			adapter.refreshFragment(MenuActivity.TAOCAN_1);
			break;
		}
		
	}

}
