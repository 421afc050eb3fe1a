package com.solsator.cancan.client_side.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部是第0行，所以条目的position比数据下标大1，调用方用list.get(position - 1)。
 * 下拉超过头部高度松手时回调onRefresh，上拉超过PULL_LOAD_MORE_DELTA松手或点击底部时回调onLoadMore；
 * 数据回来后调用方用stopRefresh/stopLoadMore收起。
 */
public class XListView extends ListView {

	/** 下拉、上拉时手指移动距离与头部/底部伸长的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（px）松手才加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Length in ms of the spring-back animation for the header and the footer.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * mScrollBack holds one of these two values, so computeScroll knows whether to feed the
	 * animated value to the header or to the footer.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	// 头部、底部的状态
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no last position is known; onTouchEvent seeds it from whatever event arrives first.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;

	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderViewHeight;
	/**
	 * Starting at -1 keeps init's first setHeaderState(STATE_NORMAL) from being skipped by the
	 * same-state check.
	 */
	private int mHeaderState = -1;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the release that starts a refresh until stopRefresh; it keeps the header open and
	 * blocks a second onRefresh.
	 */
	private boolean mPullRefreshing = false;
	private RotateAnimation mRotateUp;
	private RotateAnimation mRotateDown;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable; it blocks repeated
	 * onLoadMore calls and stops the footer from stretching.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);

		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The natural height of the header is the pull distance that arms a refresh. The header
		// is hidden by a top padding of minus that height; the visible part is height + padding.
		mHeaderView.measure(0, 0);
		// Measuring with two zero specs (UNSPECIFIED) gives the header's natural height, which
		// serves both as the hiding offset and as the refresh threshold.
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// A visible height of 0 sets the top padding to minus the full height, which hides the
		// header.
		setHeaderVisibleHeight(0);
		// Not selectable, so a tap on a shown header never reaches onItemClick as row 0.
		addHeaderView(mHeaderView, null, false);

		mRotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);
		setHeaderState(STATE_NORMAL);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		setFooterState(STATE_NORMAL);
		// Load-more is off until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	/**
	 * 是否允许下拉刷新（默认允许）。
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多（默认不允许）。允许时显示底部，可上拉或点击加载。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is forgotten, so a later stopLoadMore for it does nothing.
		mPullLoading = false;
		if (enable) {
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			// Tapping the footer goes through startLoadMore, which ignores taps while a load is
			// running.
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			// Any stretch left on the footer is removed before it is hidden.
			setFooterBottomPadding(0);
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
			// setOnClickListener(null) leaves the view clickable; a plain view lets the tap through.
			mFooterContent.setClickable(false);
		}
	}

	/**
	 * 设置头部显示的上次刷新时间。
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * 停止刷新，收起头部。
	 */
	public void stopRefresh() {
		// Only a running refresh is stopped, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// mPullRefreshing is already false here, so the reset animates the header down to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多，底部回到“查看更多”。
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN never reached this view, the first event seeds the position, so the first
		// move gives a delta of about zero instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The position is updated on every move, so deltaY is the step since the last event:
			// positive downward, negative upward.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// E.g. a 36 px downward step adds 20 px (36 / 1.8) to the header; while the header
			// shows, upward steps shrink it first, before the list scrolls.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: a pull down (or moving back while the header shows) resizes the
				// header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomPadding() > 0 || deltaY < 0)) {
				// At the bottom: a pull up stretches the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP and ACTION_CANCEL
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only if the visible height is greater than the natural height;
				// e.g. a 60 px header needs more than 108 px of finger travel.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// This runs after mPullRefreshing is set, so a header that started a refresh
				// springs back to its full height rather than to 0.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// The footer needs more than 50 px of padding, which is more than 90 px of upward
				// finger travel.
				if (mEnablePullLoad && getFooterBottomPadding() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView too, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame sets the chosen padding to the current animated Y,
		// clamped at 0 by the setters.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomPadding(mScroller.getCurrY());
			}
			// Requests another frame, so computeScroll runs again until the animation ends.
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startLoadMore() {
		// A tap on the footer and a pull release can both arrive here; only the first starts a
		// load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates each step; e.g. a 1.5 px step adds only 1 px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// During a refresh the header keeps its loading display whatever its height.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top while the header grows.
		setSelection(0);
	}

	/**
	 * 头部回弹：正在刷新时停在完整高度，否则收起。
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header that is not fully shown stays as it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// E.g. refreshing with 150 px visible and a 60 px header: the scroll runs from 150 by -90
		// and ends at 60.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Only the Y value is used, as a height; X stays 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int padding = getFooterBottomPadding() + (int) delta;
		// The state is chosen from the unclamped sum, and the padding setter then clamps it at 0.
		setFooterState(padding > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		setFooterBottomPadding(padding);
	}

	private void resetFooterHeight() {
		int padding = getFooterBottomPadding();
		// An unstretched footer needs no animation, and an animation of the header that may be
		// running is left alone.
		if (padding > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, padding, 0, -padding, SCROLL_DURATION);
			invalidate();
		}
	}

	private int getHeaderVisibleHeight() {
		// E.g. with a 60 px header, padding -60 gives 0 visible and padding 20 gives 80.
		return mHeaderViewHeight + mHeaderView.getPaddingTop();
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped only at 0; there is no upper limit, so the header can be pulled past its natural
		// height.
		if (height < 0) {
			height = 0;
		}
		mHeaderView.setPadding(0, height - mHeaderViewHeight, 0, 0);
	}

	private int getFooterBottomPadding() {
		return mFooterView.getPaddingBottom();
	}

	private void setFooterBottomPadding(int padding) {
		if (padding < 0) {
			padding = 0;
		}
		mFooterView.setPadding(0, 0, 0, padding);
	}

	private void setHeaderState(int state) {
		// Skipping a repeat stops the arrow animation from restarting on every move event.
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			// The arrow rotates back only when coming from READY; from LOADING or the first call
			// it just resets with no animation.
			if (mHeaderState == STATE_READY) {
				mHeaderArrow.startAnimation(mRotateDown);
			} else {
				mHeaderArrow.clearAnimation();
			}
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.clearAnimation();
			// Clearing first makes the up-rotation start from the resting angle.
			mHeaderArrow.startAnimation(mRotateUp);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mHeaderState = state;
	}

	/**
	 * Unlike the header, there is no same-state check, so the text is set again on every call,
	 * including each move while the footer stretches.
	 */
	private void setFooterState(int state) {
		switch (state) {
		case STATE_NORMAL:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		case STATE_READY:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on the UI thread from onTouchEvent when a release starts a refresh.
		 */
		void onRefresh();

		/**
		 * Called on the UI thread from startLoadMore, after a long enough pull up or a tap on the
		 * footer.
		 */
		void onLoadMore();
	}
}
