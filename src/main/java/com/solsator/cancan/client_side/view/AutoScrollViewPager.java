/*
 * Shows a horizontally paged banner of images, taken either from drawable resources or from image
 * URIs, and turns the pages on its own every five seconds. ViewPagerTask picks the next index,
 * bouncing back from the last page toward the first. It then posts a message to the handler, which
 * shows that page and schedules the task again through startRoll. MyOnPageChangeListener keeps
 * currentItem, the title text and the indicator dots in step with the visible page, whether the
 * task or a swipe changed it. MyOnTouchListener pauses rolling while a page is touched, resumes it
 * on release and reports short taps through OnPagerClickCallback.
 */
package com.solsator.cancan.client_side.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.MUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewConstructor", "HandlerLeak" })
public class AutoScrollViewPager extends ViewPager {

	private String TAG = "RollViewPager";
	private List<String> uriList;
	private Context context;
	// Index of the page shown or about to be shown. Both the task and the page listener write it,
	// and it is what the click callback receives.
	private int currentItem = 0;
	private TextView title;
	private List<String> titles;
	// Chooses which source the adapter and the task count and load from; whichever of setUriList
	// or setResImageIds was called last wins.
	private boolean isShowResImage = false;
	private int[] resImageIds;
	private ArrayList<ImageView> dots;
	private int dot_focus_resId;
	private int dot_normal_resId;
	private long start = 0;
	ViewPagerTask viewPagerTask;
	MyOnTouchListener myOnTouchListener;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first means that reattaching does not queue a second copy of the task.
		handler.removeCallbacks(viewPagerTask);
		handler.postDelayed(viewPagerTask, 5000);
	}

	// Direction of automatic rolling: true steps forward and false steps back.
	private boolean isFront = true;
	private OnPagerClickCallback onPagerClickCallback;

	public AutoScrollViewPager(Context context, ArrayList<ImageView> dots, int dot_focus_resId,
			int dot_normal_resId, OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.context = context;
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
		this.onPagerClickCallback = onPagerClickCallback;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();
	}

	/**
	 * 设置网络图片
	 * 
	 * @param url
	 *            网络地址
	 */
	public void setUriList(List<String> url) {
		isShowResImage = false;
		uriList = url;
	}

	/**
	 * 设置本地图片
	 * 
	 * @param resId
	 *            本地资源id{@link R.drawable}
	 */
	public void setResImageIds(int[] resId) {
		isShowResImage = true;
		resImageIds = resId;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(TextView title, List<String> titles) {
		this.title = title;
		this.titles = titles;
		// Shows the first title at once, because the page listener only sets titles on later page
		// changes; titles needs an entry for every page.
		if (title != null && titles != null && titles.size() > 0)
			this.title.setText(titles.get(0));
	}

	private boolean hasSetAdapter = false;

	/**
	 * 开始轮播
	 */
	public void startRoll() {
		// The adapter and listener are installed only once. Every later call, from the handler
		// each cycle or after a touch, just posts the task again after 5000 ms.
		if (!hasSetAdapter) {
			hasSetAdapter = true;
			this.setOnPageChangeListener(new MyOnPageChangeListener());
			setAdapter(new ViewPagerAdapter());
		}
		handler.postDelayed(viewPagerTask, 5000);
	}

	/**
	 * 停止轮播
	 */
	public void stopRoll() {
		handler.removeCallbacks(viewPagerTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending task and any queued page-switch message, so nothing fires after the
		// view leaves the window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	// Created without a Looper argument, so it runs on the thread that builds the view. Each
	// message applies the index the task chose, then schedules the next step.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setCurrentItem(currentItem);
			startRoll();
		}
	};

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One of the two sources must be set before startRoll, since the count reads it
			// directly.
			return isShowResImage ? resImageIds.length : uriList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Creates a fresh page view for each position and returns it as the key object, which
			// isViewFromObject matches by identity.
			View v = View.inflate(context, R.layout.client_picture, null);
			((ViewPager) container).addView(v);
			v.setOnTouchListener(myOnTouchListener);
			ImageView iv = (ImageView) v.findViewById(R.id.pictrue_img);

			int width = (int) DensityUtil.getWidthInPx(context);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(width, MUtils
					.getPicHeight(context)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (isShowResImage) {
				iv.setImageResource(resImageIds[position]);
			} else {
				String uri = uriList.get(position);
				if (!TextUtils.isEmpty(uri)) {
					MUtils.setAsyncImage(iv, uriList.get(position));
				} else {
					// An empty URI falls back to the launcher icon instead of an async load.
					iv.setImageResource(R.drawable.ic_launcher);
				}
			}
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	public class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("ACTION_DOWN", "ACTION_DOWN");
				start = System.currentTimeMillis();
				// Clears both the pending task and any queued page-switch message, so the page
				// does not jump under the finger.
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e("ACTION_MOVE", "ACTION_MOVE");
				handler.removeCallbacks(viewPagerTask);
				break;
			// When the pager takes over a drag, the page receives ACTION_CANCEL instead of
			// ACTION_UP, so rolling must resume here too.
			case MotionEvent.ACTION_CANCEL:
				Log.e("ACTION_CANCEL", "ACTION_CANCEL");
				startRoll();
				break;
			case MotionEvent.ACTION_UP:
				Log.e("ACTION_UP", "ACTION_UP");
				// A release within 400 ms of the press counts as a tap on the current page.
				if (System.currentTimeMillis() - start <= 400) {
					if (onPagerClickCallback != null)
						onPagerClickCallback.onPagerClick(currentItem);
				}
				startRoll();
				break;
			}
			return true;
		}
	}

	public class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Reaching page 0 always restarts forward rolling. With 3 pages the index runs 0, 1,
			// 2, 1, 0, 1; with one page it stays at 0.
			if (currentItem == 0)
				isFront = true;
			if (isFront) {
				currentItem = (currentItem + 1)
						% (isShowResImage ? resImageIds.length : uriList.size());
				if (currentItem == (isShowResImage ? resImageIds.length : uriList.size()) - 1) {
					isFront = false;
				}
			} else {
				// currentItem is at least 1 here, because 0 forces the forward branch, so the
				// result never goes negative and the modulo leaves it unchanged.
				currentItem = (currentItem - 1)
						% (isShowResImage ? resImageIds.length : uriList.size());
				if (currentItem == 0) {
					isFront = true;
				}
			}

			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Last selected page, whose dot is reset to the normal image; it starts at 0 to match the
		 * initial page.
		 */
		int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		};

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (title != null) {
				title.setText(titles.get(position));
			}
			if (dots != null && dots.size() > 0) {
				// dots is indexed by page position, so it needs at least one entry per page.
				ImageView point = dots.get(position);
				point.setImageResource(dot_focus_resId);
				point = dots.get(oldPosition);
				point.setImageResource(dot_normal_resId);
			}
			oldPosition = position;
		}

	}

	public interface OnPagerClickCallback {
		/**
		 * 点击item
		 * 
		 * @param position
		 *            点击下标
		 */
		void onPagerClick(int position);
	}
}
