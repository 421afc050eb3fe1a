/*
 * A ListView with a pull-to-refresh header and a paged load-more footer, both kept off screen by a
 * negative top padding equal to their measured height. Dragging down from the top moves the header
 * between pull and release states. Lifting in the release state starts loading and calls the
 * listener's refresh(). Stopping a scroll at the last position shows the footer and calls
 * loadMore() once, until OnLoadMoreCompleted runs. With no listener, both completion methods run
 * straight away.
 */
package com.solsator.cancan.merchant.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * purpose:支持分页加载，下拉刷新的ListView
 */
public class RefreshListView extends ListView {

	private View viewHeader;
	private View viewFooter;

	private OnRefreshListener listener;

	// 当前下拉刷新状态：下拉刷新，松开刷新，正在刷新
	private int currentStat = STAT_PULL;

	private static final int STAT_PULL = 0x111;// 下拉刷新
	private static final int STAT_RELEASE = 0x222;// 松开刷新
	private static final int STAT_LOADING = 0x333;// 正在刷新

	private int headerHeight;// 头布局需要的高度，得到后用它完成滑动
	private int footerHeight;// 尾布局高度

	private ImageView iv_header_arrow;// 下拉刷新
	private ProgressBar pb_header_refresh;// 刷新进度条
	private TextView tv_header_stat;// 刷新状态文本
	private TextView tv_header_time;// 最后刷新时间

	private RotateAnimation rotateUp;// 动画：箭头从下向上翻转
	private RotateAnimation rotateDown;// 动画：箭头从上向下翻转
	/**
	 * Set before loadMore is called and cleared only in OnLoadMoreCompleted, so later idle scrolls
	 * at the end do not request another page.
	 */
	private boolean isLoadingMore = false;//是否正在分页加载
	
	
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	private void init() {

		// 添加头布局
		viewHeader = View.inflate(getContext(), R.layout.xlistview_header, null);
		iv_header_arrow = (ImageView) viewHeader.findViewById(R.id.xlistview_header_arrow);
		pb_header_refresh = (ProgressBar) viewHeader.findViewById(R.id.xlistview_header_progressbar);
		tv_header_stat = (TextView) viewHeader.findViewById(R.id.xlistview_header_hint_textview);
		tv_header_time = (TextView) viewHeader.findViewById(R.id.xlistview_header_time);

		// measure(0, 0) uses UNSPECIFIED specs to get the natural height before layout; the hide
		// and pull paddings rely on this value.
		viewHeader.measure(0, 0);
		headerHeight = viewHeader.getMeasuredHeight();
		// Hiding by padding rather than visibility lets the header be revealed gradually as the
		// padding changes.
		viewHeader.setPadding(0, -headerHeight, 0, 0);

		currentStat = STAT_PULL;

		initAnimation();// 初始化头布局中的动画
		setTime();// 设置初始刷新时间

		// 添加尾布局
		viewFooter = View.inflate(getContext(), R.layout.xlistview_footer, null);
		viewFooter.measure(0, 0);
		footerHeight = viewFooter.getMeasuredHeight();
		viewFooter.setPadding(0, -footerHeight, 0, 0);// 隐藏尾布局

		addHeaderView(viewHeader);
		addFooterView(viewFooter);

		setOnScrollListener(new OnScrollListener() {

			// 当状态改变的时候调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 空闲状态，应该做判断，如果最后一个条目是可见的，那么就加载更多
					// 获取当前显示的最后一个条目号
					int lastVisiblePosition = getLastVisiblePosition();
					// 判断是否满足加载更多
					if ((lastVisiblePosition >= getCount() - 1) && !isLoadingMore) {
						// The flag is set before the footer opens, so a second idle event arriving
						// during the load cannot trigger another one.
						isLoadingMore = true;
						viewFooter.setPadding(0, 0, 0, 0);// 显示加载更多布局
						// The last position is the footer, so the list scrolls to show the loading
						// row.
						setSelection(getCount() - 1);// 将条目设置为倒数第一个条目
						if (listener != null) {// 有外部监听的情况，执行外部逻辑
							listener.loadMore();
						} else {
							// With no listener the footer is hidden again at once.
							OnLoadMoreCompleted();
						}
					}
					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当滑动的时候调用

			}
		});
	}

	// 按下时的Y坐标
	private int startY = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// 当按下的时候
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		// 当滑动的时候
		case MotionEvent.ACTION_MOVE:
			// 判断当前的状态是不是正在刷新，如果是则什么都不干
			if (currentStat == STAT_LOADING) {
				break;
			}

			// 不屏蔽Y轴方向的移动的时候，应该屏蔽过程中没有按下的问题
			if (startY == -1) {
				// Falls back to the first move as the start point when no down event reached this
				// view.
				startY = (int) ev.getY();
			}

			// 移动的时候一直记录endY
			int endY = (int) ev.getY();
			int dY = endY - startY;
			if ((dY > 0) && (getFirstVisiblePosition() == 0)) {
				// With headerHeight 80, a drag of 50 gives -30 (partly shown, pull state) and a
				// drag of 90 gives 10 (fully shown, release state).
				int topPadding = dY - headerHeight;
				if (topPadding >= 0 && currentStat != STAT_RELEASE) {
					// 已经完全显示了,状态是下拉刷新改成松开刷新
					currentStat = STAT_RELEASE;
					refreshView();
				} else if (topPadding < 0 && currentStat != STAT_PULL) {
					// 当前则显示了一部分，那么改成下拉刷新
					currentStat = STAT_PULL;
					refreshView();
				}
				// Limits overscroll: with headerHeight 80, padding up to 100 is kept as is, and
				// anything larger is set to 90.
				if (topPadding > headerHeight + 20) {
					topPadding = headerHeight + 10;
				}
				viewHeader.setPadding(0, topPadding, 0, 0);
				// Consuming the move stops the list scrolling while the header is pulled.
				return true;
			}

			break;

		case MotionEvent.ACTION_UP:
			startY = -1;
			// 先判断当前状态，如果是松开刷新，走刷新逻辑，否则将padding隐藏
			if (currentStat == STAT_RELEASE) {
				// Padding 0 shows the header at exactly its own height during loading.
				viewHeader.setPadding(0, 0, 0, 0);
				currentStat = STAT_LOADING;
				refreshView();
				if (listener != null) {// 开始加载，并通知外部
					listener.refresh();
				} else {
					// Without a listener the header closes immediately and keeps the old time.
					onRefreshCompleted(false);
				}

			} else if (currentStat == STAT_PULL) {
				// A partial pull snaps back to fully hidden.
				viewHeader.setPadding(0, -headerHeight, 0, 0);
			}

			break;

		default:
			break;
		}
		// The up event still reaches super so the list can finish its own gesture handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据状态切换刷新界面
	 */
	private void refreshView() {
		// The arrow animations use fillAfter, so the arrow stays flipped until the next state
		// change or until loading clears it.
		switch (currentStat) {
		case STAT_LOADING:
			tv_header_stat.setText("正在刷新...");
			// Removes the held rotation before the arrow is hidden for loading.
			iv_header_arrow.clearAnimation();// 清除动画
			iv_header_arrow.setVisibility(View.INVISIBLE);
			pb_header_refresh.setVisibility(View.VISIBLE);
			break;

		case STAT_PULL:
			tv_header_stat.setText("下拉刷新");
			iv_header_arrow.startAnimation(rotateDown);
			iv_header_arrow.setVisibility(View.VISIBLE);
			pb_header_refresh.setVisibility(View.INVISIBLE);
			break;
		case STAT_RELEASE:
			tv_header_stat.setText("松开刷新");
			iv_header_arrow.startAnimation(rotateUp);
			iv_header_arrow.setVisibility(View.VISIBLE);
			pb_header_refresh.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	public void initAnimation() {
		// Both turns pivot on the arrow's centre and last 500 ms.
		rotateUp = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// 设置动画持续时间
		rotateUp.setDuration(500);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180F, 0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateDown.setDuration(500);
		rotateDown.setFillAfter(true);
	}

	/**
	 * 设置刷新时间
	 */
	public void setTime() {
		// Public so callers can stamp the time themselves; a new formatter in the default locale
		// is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_header_time.setText(sdf.format(new Date()));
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
		// Returns the header to the hidden pull state directly; refreshView is not called, so no
		// arrow animation plays.
		currentStat = STAT_PULL;
		viewHeader.setPadding(0, -headerHeight, 0, 0);
		iv_header_arrow.setVisibility(View.VISIBLE);
		pb_header_refresh.setVisibility(View.INVISIBLE);
		tv_header_stat.setText("下拉刷新");
		// Clearing startY makes the next move record a fresh start point, so a refresh that ends
		// mid-gesture does not measure from a stale one.
		startY = -1;
		if(isSuccess){
			setTime();/***刷新成功后刷新时间*/		
		}
	}

	/**
	 * 关闭加载更多界面
	 */
	public void OnLoadMoreCompleted() {
		// Hides the footer and re-arms loadMore for the next idle scroll at the end.
		viewFooter.setPadding(0, -footerHeight, 0, 0);
		isLoadingMore = false;
	}
	
	/**
	 * 点击事件是否需要禁用
	 */
	public boolean isClickDisable(){
		// True while the header is anything other than fully hidden, such as during a pull or a
		// refresh; callers use it to suppress item clicks then.
		return !(viewHeader.getPaddingTop() == -headerHeight);
	}

}
