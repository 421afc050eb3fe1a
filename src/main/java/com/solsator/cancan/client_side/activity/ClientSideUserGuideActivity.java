/*
 * Shows a four-page onboarding guide in a ViewPager. initData inflates one page per entry of
 * imageIds up front and loads each drawable through Universal Image Loader. MyAdapter hands those
 * same page views to the pager. Page changes call setImage, which highlights one of four dot
 * ImageViews from the layout and hides the dot row on the last one. The last page's tv_dynamic
 * button stores "had_show_user_guide" as true and finishes with result 2457; the back key finishes
 * with result 1929 and stores nothing.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClientSideUserGuideActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * The page count comes from this array, while the dots are four fixed views in the layout.
	 * setImage only handles positions below the dot count, so pages past the fourth would leave
	 * the dots unchanged.
	 */
	private int[] imageIds = new int[] {R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3,R.drawable.guide_4};
	private ArrayList<View> arrayList;
	private ArrayList<ImageView> arrayListPoint;
	private LinearLayout ll_guide_dot;
	private ImageView iv_guide1, iv_guide2, iv_guide3, iv_guide4;
	private ImageLoader mLoad;
	private DisplayImageOptions imageOptions;

	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_user_guide);
		mLoad = ImageLoader.getInstance();
		imageOptions = ImageLoderUtil.getNomalLoaderOption2();
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		ll_guide_dot = (LinearLayout) findViewById(R.id.ll_guide_dot);	
		iv_guide1 = (ImageView) findViewById(R.id.iv_guide1);
		iv_guide2= (ImageView) findViewById(R.id.iv_guide2);
		iv_guide3 = (ImageView) findViewById(R.id.iv_guide3);
		iv_guide4= (ImageView) findViewById(R.id.iv_guide4);
		arrayListPoint = new ArrayList<ImageView>();
		arrayListPoint.add(iv_guide1);
		arrayListPoint.add(iv_guide2);
		arrayListPoint.add(iv_guide3);
		arrayListPoint.add(iv_guide4);
	}

	@Override
	public void initListener() {
	}
	
	private void setImage(int pos) {
		// The dot row is hidden when pos is the last dot's index, 3, and shown again on swiping
		// back. setImage runs only on page changes, so before the first swipe the dots look as the
		// layout defines them.
		if(pos < arrayListPoint.size()){
			if(pos == arrayListPoint.size() - 1){
				ll_guide_dot.setVisibility(View.INVISIBLE);
			}else{
				ll_guide_dot.setVisibility(View.VISIBLE);
			}
			for(int i=0 ; i<arrayListPoint.size() ; i++){
				if(i == pos){
					arrayListPoint.get(i).setImageResource(R.drawable.circle_guide_red);
				}else{
					arrayListPoint.get(i).setImageResource(R.drawable.circle_guide_gray);
				}
			}
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 为每张引导图创建页面
		arrayList = new ArrayList<View>();
		for (int i = 0; i < imageIds.length; i++) {
			View view = View.inflate(this, R.layout.client_item_user_guide, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_guide_background);
			mLoad.displayImage("drawable://" + imageIds[i], iv, imageOptions);
			arrayList.add(view);
		}	
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int arg0){
				setImage(arg0);
			}		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}		
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return imageIds.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pre-inflated view is reused. After destroyItem removes it, the same view is
			// added back when the page returns, and its listener is set again.
			View view = arrayList.get(position);
			TextView tv_dynamic = (TextView) view.findViewById(R.id.tv_dynamic);
			// Only the last page shows tv_dynamic; on the other pages it is made invisible.
			if(position == arrayList.size() - 1){
				tv_dynamic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(2457);
						CommonSPUtils.putBoolean(ClientSideUserGuideActivity.this, "user_guide", "had_show_user_guide", true);
						finish();
					}
				});
			}else{
				tv_dynamic.setVisibility(View.INVISIBLE);
			}
			
			container.addView(view);
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1929);
		finish();
	}
}
