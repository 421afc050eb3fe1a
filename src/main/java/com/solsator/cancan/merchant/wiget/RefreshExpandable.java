/*
 * An ExpandableListView with a pull-to-refresh header and a load-more footer, each hidden by a
 * negative top padding equal to its measured height. Touch moves drive the header between pull and
 * release states by drag distance. Lifting in the release state enters loading and calls the
 * listener's refresh(). Stopping a scroll with the last position visible reveals the footer and
 * calls loadMore(). The caller ends each operation with onRefreshCompleted or
 * onLoadMoreDataCompleted; without a listener these run at once.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
* 
* purpose:可刷新、加载数据的ExpandableListView
*/
public class RefreshExpandable extends ExpandableListView {

	private View mHeadView, mfootView;//头布局、尾布局
	private ImageView iv_arrow;//箭头
	private ProgressBar pb_head, pb_foot;//进度条
	private TextView tv_time, tv_title;//刷新时间、标题
	/**
	 * One of STAT_PULL, STAT_RELEASE or STAT_LOADING; changed only by onTouchEvent and
	 * onRefreshCompleted.
	 */
	private int mCurrentStat;//当前下拉刷新状态
	/**
	 * Blocks further loadMore calls until onLoadMoreDataCompleted clears it.
	 */
	private boolean isLoadMore = false;
	private static final int STAT_PULL = 0x401;//下拉刷新
	private static final int STAT_RELEASE = 0x402;//松开刷新
	private static final int STAT_LOADING = 0x403;//正在刷新
	private OnRefreshListener listener = null;

	private int mHeadHeight;// 头布局需要的高度，得到后用它完成滑动
	private int mFootHeight;// 尾布局高度

	public RefreshExpandable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RefreshExpandable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshExpandable(Context context) {
		this(context, null);
	}

	private void init() {
		// 添加头布局
		mHeadView = View.inflate(getContext(),
				R.layout.xlistview_header, null);
		mfootView = View.inflate(getContext(),
				R.layout.xlistview_footer, null);

		iv_arrow = (ImageView) mHeadView
				.findViewById(R.id.xlistview_header_arrow);
		pb_head = (ProgressBar) mHeadView
				.findViewById(R.id.xlistview_header_progressbar);
		tv_title = (TextView) mHeadView
				.findViewById(R.id.xlistview_header_hint_textview);
		tv_time = (TextView) mHeadView
				.findViewById(R.id.xlistview_header_time);
		pb_foot = (ProgressBar) mfootView
				.findViewById(R.id.xlistview_footer_progressbar);
		pb_foot.setVisibility(View.VISIBLE);// 尾布局的进度条显示

		// measure(0, 0) passes UNSPECIFIED specs, giving the natural height before layout; every
		// header and footer padding below is derived from these heights.
		mHeadView.measure(0, 0);
		mfootView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		mFootHeight = mfootView.getMeasuredHeight();
		// 隐藏头部刷新布局
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		mfootView.setPadding(0, -mFootHeight, 0, 0);
		addHeaderView(mHeadView);
		addFooterView(mfootView);
		initAnimation();
		setTime();
		mCurrentStat = STAT_PULL;
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes the header and footer, so this fires when the footer
				// position is on screen as scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE// 空闲状态
						&& getLastVisiblePosition() >= getCount() - 1) {// 最后一位可显示
					mfootView.setPadding(0, 0, 0, 0);
					// Scrolls to the now-expanded footer so its progress bar is seen.
					setSelection(getCount() - 1);
					if (!isLoadMore) {
						isLoadMore = true;
						if (listener != null) {
							listener.loadMore();
						}else {
							// With no listener the footer is hidden again immediately.
							onLoadMoreDataCompleted();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * -1 means no start point has been recorded for the current gesture.
	 */
	int startY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY is set on ACTION_DOWN, or on the first move when no down was seen, and is
			// reset on ACTION_UP.
			startY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// 判断当前的状态是不是正在刷新，如果是则什么都不干
			if (mCurrentStat == STAT_LOADING) {
				break;
			}

			if (startY == -1) {
				startY = (int) ev.getY();
			}
			// 移动的时候一直记录endY
			int endY = (int) ev.getY();
			int dy = endY - startY;
			// Only a downward drag while the header position is on screen pulls the header; any
			// other move falls through to the list's normal scrolling.
			if ((dy > 0) && (getFirstVisiblePosition() == 0)) {
				// The padding tracks the finger: with height 80, a drag of 50 gives -30 (partly
				// shown, pull) and a drag of 100 gives 20 (fully shown, release). This view has no
				// upper cap.
				int paddingTop = dy - mHeadHeight;
				// The state checks make refreshUI and its arrow animation run only on a change of
				// state, not on every move event.
				if (paddingTop >= 0 && mCurrentStat != STAT_RELEASE) {
					// 已经完全显示了,状态是下拉刷新改成松开刷新
					mCurrentStat = STAT_RELEASE;
					refreshUI();
				} else if (paddingTop < 0 && mCurrentStat != STAT_PULL) {
					// 当前则显示了一部分，那么改成下拉刷新
					mCurrentStat = STAT_PULL;
					refreshUI();
				}
				mHeadView.setPadding(0, paddingTop, 0, 0);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}

			break;

		case MotionEvent.ACTION_UP:
			startY = -1;
			// 先判断当前状态，如果是松开刷新，走刷新逻辑，否则将padding隐藏
			if (mCurrentStat == STAT_RELEASE) {
				// Padding 0 keeps the header exactly visible while loading.
				mHeadView.setPadding(0, 0, 0, 0);
				mCurrentStat = STAT_LOADING;
				refreshUI();
				if (listener != null) {// 开始加载，并通知外部
					listener.refresh();
				} else {
					// Without a listener the header closes at once; false leaves the old time in
					// place.
					onRefreshCompleted(false);
				}

			} else if (mCurrentStat == STAT_PULL) {
				mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新ui
	 */
	private void refreshUI() {
		// Each state sets the arrow, progress bar and text together. Pull plays the downward turn
		// and release the upward turn; both use fillAfter, so the arrow stays turned between
		// moves.
		switch (mCurrentStat) {
		case STAT_PULL:
			iv_arrow.setVisibility(View.VISIBLE);
			pb_head.setVisibility(View.INVISIBLE);
			iv_arrow.startAnimation(rotateAnimDown);
			tv_title.setText("下拉刷新");
			break;

		case STAT_RELEASE:
			iv_arrow.setVisibility(View.VISIBLE);
			pb_head.setVisibility(View.INVISIBLE);
			iv_arrow.startAnimation(rotateAnimUp);
			tv_title.setText("松开刷新");
			break;

		case STAT_LOADING:
			// Clearing the animation drops the held rotation, so the arrow shows unrotated when it
			// next becomes visible.
			iv_arrow.clearAnimation();
			iv_arrow.setVisibility(View.INVISIBLE);
			pb_head.setVisibility(View.VISIBLE);
			tv_title.setText("正在刷新");
			break;

		}
	}

	private RotateAnimation rotateAnimUp, rotateAnimDown;

	private void initAnimation() {
		// Rotates about the arrow's centre over 1000 ms.
		rotateAnimUp = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimUp.setDuration(1000);// 设置动画持续时间
		rotateAnimUp.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		rotateAnimDown = new RotateAnimation(-180F, 0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimDown.setDuration(1000);
		rotateAnimDown.setFillAfter(true);
	}

	/**
	 * 设置刷新时间
	 */
	private void setTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_time.setText(sdf.format(new Date()));
	}

	/**
	 * 设置刷新监听
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 下拉刷新接口
	 */
	public static interface OnRefreshListener {
		public void refresh();
		public void loadMore();
	}

	/**
	 * 关闭刷新界面
	 */
	public void onRefreshCompleted(boolean isSuccess) {
		// Resets the header to the hidden pull state directly, without refreshUI, so no arrow
		// animation plays.
		mCurrentStat = STAT_PULL;
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		iv_arrow.setVisibility(View.VISIBLE);
		pb_head.setVisibility(View.INVISIBLE);
		tv_title.setText("下拉刷新");
		// The time stamp advances only for a successful refresh.
		if(isSuccess){
			setTime();
		}
	}

	/**
	 * 关闭加载更多界面
	 */
	public void onLoadMoreDataCompleted() {
		// Hides the footer and re-arms the load-more trigger.
		mfootView.setPadding(0, -mFootHeight, 0, 0);
		isLoadMore = false;
	}
	
	/**
	 * 点击事件是否需要禁用
	 */
	public boolean isClickDisable(){
		// True whenever the header is not fully hidden, meaning it is being pulled or is loading,
		// so callers can ignore item clicks then.
		return !(mHeadView.getPaddingTop() == -mHeadHeight);
	}

}
