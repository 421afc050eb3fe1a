/*
 * Hosts three order-list fragments in a ViewPager under three tab labels with a sliding underline
 * image. A tab click selects the matching page. On every page change, MyPageChangeListener
 * restyles the tabs, records currIndex and animates the underline from the old tab position to the
 * new one. initCursorPos must run before that listener is built, because the listener reads offset
 * and bmpw once, when it is constructed. A result code of 0x9999 or 0x8888 makes the first
 * fragment reload.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.adapter.MyFragmentPagerAdapter;
import com.solsator.cancan.merchant.fragmnent.guanbi_Fragment;
import com.solsator.cancan.merchant.fragmnent.jinxing_Fragment;
import com.solsator.cancan.merchant.fragmnent.wancheng_Fragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView order_back_img;
	private TextView tv_tab_jinxingzhong, tv_tab_wancheng, tv_tab_guanbi;
	private ImageView iv_bottom_line;
	private ViewPager viewPager;

	/**
	 * Holds the pages in tab order; its size also sets the tab width in initCursorPos, so it must
	 * be filled before that call.
	 */
	private List<Fragment> mviewList;
	// 当前页卡编号
	private int currIndex = 0;

	private jinxing_Fragment fragmnet1;
	private wancheng_Fragment fragmnet2;
	private guanbi_Fragment fragmnet3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_main);
		initview();
		initdata();
	}

    private ImageView iv_back;
	
	private void initview() {
		order_back_img = (ImageView) findViewById(R.id.order_back_img);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		tv_tab_jinxingzhong = (TextView) findViewById(R.id.tv_tab_jinxingzhong);
		tv_tab_wancheng = (TextView) findViewById(R.id.tv_tab_wancheng);
		tv_tab_guanbi = (TextView) findViewById(R.id.tv_tab_guanbi);
		viewPager = (ViewPager) findViewById(R.id.order_viewpager);
        iv_back = (ImageView) findViewById(R.id.order_back_img);
	}

	private void initdata() {
		fragmnet1 = new jinxing_Fragment();
		fragmnet2 = new wancheng_Fragment();
		fragmnet3 = new guanbi_Fragment();
		mviewList = new ArrayList<Fragment>();
		mviewList.add(fragmnet1);
		mviewList.add(fragmnet2);
		mviewList.add(fragmnet3);
		// Runs before the listener below is created, because the listener's fields copy offset and
		// bmpw at construction; swapping these lines would leave one and two built from zeros.
		initCursorPos();
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mviewList));
		 viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Marks the first tab to match the pager's starting page 0, since onPageSelected is not
		// called for the initial page.
		tv_tab_jinxingzhong.setSelected(true);
		order_back_img.setOnClickListener(this);
		tv_tab_jinxingzhong.setOnClickListener(this);
		tv_tab_wancheng.setOnClickListener(this);
		tv_tab_guanbi.setOnClickListener(this);
        iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab click sets the selection and moves the pager; a move to a different page then
		// fires onPageSelected, which sets the same selection again and animates the underline.
		switch (v.getId()) {
		case R.id.order_back_img:
			finish();
			break;
		case R.id.tv_tab_jinxingzhong:
			tv_tab_jinxingzhong.setSelected(true);
			tv_tab_wancheng.setSelected(false);
			tv_tab_guanbi.setSelected(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_wancheng:
			tv_tab_jinxingzhong.setSelected(false);
			tv_tab_wancheng.setSelected(true);
			tv_tab_guanbi.setSelected(false);
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_tab_guanbi:
			tv_tab_jinxingzhong.setSelected(false);
			tv_tab_wancheng.setSelected(false);
			tv_tab_guanbi.setSelected(true);
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent underline slots: the underline width plus its margin on both
		 * sides, about one tab width, so with offset 150 and bmpw 60 it is 360 and two is 720.
		 */
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// The start X comes from currIndex and the end X from arg0; leaving page 0 starts at
			// offset, and returning to page 0 ends at 0.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Stored before the animation starts so the next page change begins from this page.
			currIndex = arg0;
			tv_tab_jinxingzhong.setSelected(arg0 == 0);
			tv_tab_wancheng.setSelected(arg0 == 1);
			tv_tab_guanbi.setSelected(arg0 == 2);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			iv_bottom_line.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Both stay 0 until initCursorPos runs, and bmpw is the pixel width of the decoded drawable.
	 */
	private int bmpw = 0;// 下划线宽度
	private int offset = 0;// 移动偏移量

	/**
	 * 初始化游标位置和底部游标的宽度
	 */
	public void initCursorPos() {
		bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Splits the screen evenly among the pages with integer division, e.g. 1080 px and 3 pages
		// give tabW 360, and a 60 px underline gives offset (360 - 60) / 2 = 150.
		int tabW = screenW / mviewList.size();
		offset = (tabW - bmpw) / 2;// 游标位置

		// 设置游标的初始平移位置
		Matrix matrix = new Matrix();
		// Shifts the image inside iv_bottom_line by offset so it starts centred under the first
		// tab; the page-change animations move the view itself on top of this shift.
		matrix.postTranslate(offset, 0);
		iv_bottom_line.setImageMatrix(matrix);// 将平移后的位置设置
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 收到这两种结果码时重新加载进行中订单
		if (resultCode == 0x9999 || resultCode == 0x8888) {
			// Only fragmnet1 is reloaded; the other two pages keep their current content.
			fragmnet1.initView();
		}
	}
}
