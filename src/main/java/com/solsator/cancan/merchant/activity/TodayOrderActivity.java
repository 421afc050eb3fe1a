/*
 * Shows today's orders in three swipeable pages (in progress, completed, closed), each a fragment
 * in a ViewPager, with three tab labels and a sliding underline image. onCreate sets up views,
 * fragments and listeners in initview, then initdata picks the starting page from the launching
 * intent. A tab click sets the tab selection and moves the pager. The pager's listener then slides
 * the underline and records the page in currIndex, so a click and a swipe end in the same state. A
 * child activity result with either of two codes makes the in-progress fragment reload its data.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.solsator.cancan.merchant.fragmnent.Today_guanbi_Fragment;
import com.solsator.cancan.merchant.fragmnent.Today_jinxing_Fragment;
import com.solsator.cancan.merchant.fragmnent.Today_wancheng_Fragment;

import java.util.ArrayList;
import java.util.List;

public class TodayOrderActivity extends FragmentActivity implements View.OnClickListener
{
	private ImageView order_back_iv;//返回键
	private TextView tv_tab_jinxingzhong,tv_tab_wancheng,tv_tab_guanbi;//进行中、完成、关闭
	private ImageView iv_bottom_line;
	private ViewPager viewPager;
	private List<Fragment> mviewList;
	private Today_jinxing_Fragment fragmnet1;//进行中
	private Today_wancheng_Fragment fragmnet2;//完成
	private Today_guanbi_Fragment fragmnet3;//关闭

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the platform
		// throws, so this call cannot move below the next line.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.today_order_mesg);
		//初始化控件
		initview();
		//获取数据
		initdata();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview()
	{
		order_back_iv=(ImageView)findViewById(R.id.today_order_back_img);
		iv_bottom_line = (ImageView) findViewById(R.id.today_iv_bottom_line);
		
		tv_tab_jinxingzhong=(TextView) findViewById(R.id.today_tab_jinxingzhong);
		tv_tab_wancheng=(TextView) findViewById(R.id.today_tab_wancheng);
		tv_tab_guanbi=(TextView) findViewById(R.id.today_tab_guanbi);
		
		viewPager=(ViewPager) findViewById(R.id.today_order_viewpager);
		
		fragmnet1=new Today_jinxing_Fragment();
		fragmnet2=new Today_wancheng_Fragment();
		fragmnet3=new Today_guanbi_Fragment();

		mviewList = new ArrayList<Fragment>();
		mviewList.add(fragmnet1);
		mviewList.add(fragmnet2);
		mviewList.add(fragmnet3);
		
		// Must run before the page listener below is built, because that listener reads offset and
		// bmpw into its one and two fields at construction; with them still 0 the underline would
		// not move.
		initCursorPos();
		
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mviewList));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());//页卡切换监听
		
		order_back_iv.setOnClickListener(this);
		tv_tab_jinxingzhong.setOnClickListener(this);
		tv_tab_wancheng.setOnClickListener(this);
		tv_tab_guanbi.setOnClickListener(this);
	}
	
	/**
	 * 获取数据
	 */
	private void initdata()
	{
		// The "Index" extra picks the first page, default 0. Moving to another page fires
		// onPageSelected, which marks the matching tab, but staying on page 0 fires nothing, so
		// tab 0 is marked here.
		int pageIndex = getIntent().getIntExtra("Index", 0);
		tv_tab_jinxingzhong.setSelected(pageIndex == 0);
		viewPager.setCurrentItem(pageIndex);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.today_order_back_img:
				finish();
				break;
			case R.id.today_tab_jinxingzhong:
				tv_tab_jinxingzhong.setSelected(true);
				tv_tab_wancheng.setSelected(false);
				tv_tab_guanbi.setSelected(false);
				viewPager.setCurrentItem(0);
				break;
			case R.id.today_tab_wancheng:
				tv_tab_jinxingzhong.setSelected(false);
				tv_tab_wancheng.setSelected(true);
				tv_tab_guanbi.setSelected(false);
				viewPager.setCurrentItem(1);
				break;
			case R.id.today_tab_guanbi:
				tv_tab_jinxingzhong.setSelected(false);
				tv_tab_wancheng.setSelected(false);
				tv_tab_guanbi.setSelected(true);
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}
	
	//初始化下标
	private int bmpw = 0,offset = 0;// 动画图片宽度
	public void initCursorPos() 
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		bmpw = bitmap.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// The underline is centred in the first tab's share of the screen. For example, a
		// 1080-pixel screen, three pages and a 60-pixel bitmap give (360 - 60) / 2 = 150.
		offset = (screenW / mviewList.size() - bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv_bottom_line.setImageMatrix(matrix);
	}

	//页卡切换监听
	private int currIndex = 0;
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * one is a full tab share, the bitmap plus offset on both sides, and two is twice that:
		 * with the numbers above, one = 150 * 2 + 60 = 360 and two = 720.
		 */
		int one = offset * 2 + bmpw;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0){}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * The animation runs from the old page's x, found through currIndex, to the new page's x,
		 * so currIndex is overwritten only after the switch has chosen the animation.
		 */
		public void onPageSelected(int arg0) 
		{
			Animation animation = null;
			switch (arg0) 
			{
				case 0:
					if (currIndex == 1) 
					{
						animation = new TranslateAnimation(one, 0, 0, 0);
					} 
					else if (currIndex == 2) 
					{
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) 
					{
						animation = new TranslateAnimation(offset, one, 0, 0);
					} 
					else if (currIndex == 2) 
					{
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (currIndex == 0) 
					{
						animation = new TranslateAnimation(offset, two, 0, 0);
					} 
					else if (currIndex == 1) 
					{
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
			}
			
			currIndex = arg0;
			tv_tab_jinxingzhong.setSelected(arg0 == 0);
			tv_tab_wancheng.setSelected(arg0 == 1);
			tv_tab_guanbi.setSelected(arg0 == 2);
			animation.setFillAfter(true);
			animation.setDuration(300);
			iv_bottom_line.startAnimation(animation);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Either of these result codes makes the in-progress page reload; other results leave all
		// pages unchanged.
		if(resultCode == 39321 || resultCode == 34952)
		{
			fragmnet1.initdata();
		}
	}
}
