/*
 * Shows one order's detail as a web page and lets the merchant accept or refuse it before a
 * countdown runs out. The order number from the launching intent builds the page URL and is also
 * POSTed to fetch an OrderDetailBean. That bean's OrderExpired seconds seed a Handler that ticks
 * once a second. The accept and refuse buttons do nothing until the detail arrives, and only show
 * a toast once the countdown has passed zero. Refusing first asks for one of three fixed reasons
 * in a bottom dialog; either request, on success or error "200", sets result code 222 and closes
 * the screen.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.entity.OrderDetailBean;
import com.google.gson.Gson;

///////////////////用于接单界面,有倒计时
public class MerchantOrderDetailWeb4Recv extends BaseActivity {
	/**
	 * Null until getOrderDetailFromServer succeeds. It supplies OrdNo and MerId to the accept and
	 * refuse requests.
	 */
	private OrderDetailBean detailBean;
	private int screenWidth;
	/**
	 * Order number from the "OrderNo" extra. The screen closes at once when it is missing or
	 * empty.
	 */
	private String mOrderNo;
	private TextView tv_order_refuse;
	private TextView tv_order_countdown;
	private TextView tv_order_recv;

	private WebView wv_order_detail;
	private ProgressBar pb_progress;
	private ImageView iv_header_back;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_activity_order_detail_4_rect);
		screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("订单详情");

		wv_order_detail = (WebView) findViewById(R.id.wv_order_detail);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		tv_order_refuse = (TextView) findViewById(R.id.tv_order_refuse);
		tv_order_countdown = (TextView) findViewById(R.id.tv_order_countdown);
		tv_order_recv = (TextView) findViewById(R.id.tv_order_recv);

		WebSettings webSettings = wv_order_detail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		// JavaScript is needed for the changePageModel call made after each page load. Caching is
		// off, so every visit fetches the detail page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
		tv_order_refuse.setOnClickListener(this);
		tv_order_recv.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mOrderNo = getIntent().getStringExtra("OrderNo");
		if (TextUtils.isEmpty(mOrderNo)) {
			finish();
		} else {
			String url = Constants.API_WECHAT_MERCHANT_ORDER_DETAIL + mOrderNo;
			wv_order_detail.loadUrl(url);
			wv_order_detail.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					pb_progress.setVisibility(View.GONE);
					// Runs changePageModel('2') in the loaded page, which must define that
					// function. It runs after every finished page, including followed links.
					view.loadUrl("javascript:changePageModel('2')");
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					pb_progress.setVisibility(View.GONE);
					Toast.makeText(MerchantOrderDetailWeb4Recv.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			});

			// The web page and this data request run independently; the buttons and countdown
			// depend only on this request.
			getOrderDetailFromServer();
		}
	}

	// ////////////////////从服务器获取订单详细数据
	private void getOrderDetailFromServer() {
		HttpRequest request = new HttpRequest(this);
		HttpParams params = new HttpParams();
		params.putParams("OrdNo", mOrderNo);
		request.doQuestByPostMethod(Constants.API_NAME_ORDER_DETAIL, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				detailBean = gson.fromJson(data, OrderDetailBean.class);
				// OrderExpired is taken as the seconds left. Sending COUNT_DOWN without delay
				// shows the first value at once.
				remainTime = detailBean.OrderExpired;
				// 倒计时
				handler.sendEmptyMessage(COUNT_DOWN);
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Toast.makeText(MerchantOrderDetailWeb4Recv.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				// Without the detail there is no deadline or MerId to send, so the screen closes.
				finish();
			}
		});
	}

	// ///////////////////////////////////////从服务器获取订单详细数据

	/////////////////////////////////////倒计时
	private final int COUNT_DOWN = 2400;
	/**
	 * Seconds left. It is -1 until the detail arrives and drops by one on each tick.
	 */
	private int remainTime = -1;
	/**
	 * Set once the countdown runs past zero, and it guards both buttons. It stays false before the
	 * detail loads.
	 */
	private boolean isExpired = false;// 是否失效;
	/**
	 * Each COUNT_DOWN message shows the time left, decrements it and posts itself again a second
	 * later. With remainTime 2 the display reads 02秒, then 01秒, then 00秒, and the fourth tick
	 * finds -1 and shows the expired text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNT_DOWN: {
				String showTime = formatTimeString(remainTime);
				if (TextUtils.isEmpty(showTime)) {// 没有剩余时间,倒计时结束，防止负数
					// Clears any pending tick so the countdown stops for good.
					handler.removeCallbacksAndMessages(null);
					tv_order_countdown.setText("已过期！");
					isExpired = true;
				} else {// 时间未完,即倒计时没有结束
					isExpired = false;
					remainTime--;
					tv_order_countdown.setText(showTime);
					handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns seconds into minutes and zero-padded seconds, leaving out minutes when there are none.
	 * For example, 125 gives "2分05秒", 59 gives "59秒" and 0 gives "00秒". A negative value gives the
	 * empty string, which the handler reads as expired.
	 */
	private String formatTimeString(int secondTime) {
		String resultTime = "";
		if (secondTime < 0) {// 时间为负
			return resultTime;
		} else {// 时间不小于0
			int minute = secondTime / 60;
			if (minute > 0) {// 显示分钟大于0
				resultTime += minute + "分";
			}
			int second = secondTime % 60;
			resultTime += (second > 9 ? second : "0" + second) + "秒";
		}
		return resultTime;
	}

	// ////////////////////倒计时

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.tv_order_refuse:
			refuseOrder();
			break;
		case R.id.tv_order_recv:
			receiveOrder();
			break;
		default:
			break;
		}
	}

	private void receiveOrder() {
		// Nothing is sent when expired or before the detail has loaded, because detailBean is
		// read when sending.
		if (isExpired) {
			Toast.makeText(MerchantOrderDetailWeb4Recv.this, "订单已过期", Toast.LENGTH_SHORT).show();
		} else if (detailBean != null) {
			confirmRecvOrder();
		}
	}

	/**
	 * Same guards as receiveOrder, but a valid tap opens the reason dialog instead of sending
	 * anything.
	 */
	private void refuseOrder() {
		if (isExpired) {
			Toast.makeText(MerchantOrderDetailWeb4Recv.this, "订单已过期", Toast.LENGTH_SHORT).show();
		} else if (detailBean != null) {
			showAlertDialog();
		}
	}

	////////////////////////////////////////////////////////////////////

	/**
	 * 接单
	 */
	private void confirmRecvOrder() {
		MUtils.showLoadDialog(MerchantOrderDetailWeb4Recv.this,R.string.load_text);
		String apiName = Constants.API_NAME_SET_RESTAURANT_CONFIRM_ORDER;
		// Uses the app-wide request object from MyApp rather than a new HttpRequest bound to this
		// activity.
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		params.putParams("OrderNo", detailBean.OrdNo);
		params.putParams("MerId", detailBean.MerId);
		httpRequest.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				setResult(222);
				finish();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// Error "200" is handled like success, with result 222 and the screen closing.
				// Other errors keep the screen open so the merchant can try again.
				if ("200".equals(errorNo)) {
					setResult(222);
					finish();
				} else {
					Toast.makeText(MerchantOrderDetailWeb4Recv.this, "接单失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 拒单
	private void showAlertDialog() {
		// Bottom-anchored dialog at 90% of the display width. An outside touch does not close it,
		// only a reason or the dismiss button.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = View.inflate(this, R.layout.item_dialog_refush_reason, null);
		initDialogViewListener(dialog, dialogView);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		lp.width = (int) (width * 0.9f);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each reason button closes the dialog and sends its own fixed reason text, while tv_dismiss
	 * only closes it.
	 */
	private void initDialogViewListener(final Dialog dialog, View dialogView) {
		TextView tv_no_set = (TextView) dialogView.findViewById(R.id.tv_no_set);
		TextView tv_shop_close = (TextView) dialogView.findViewById(R.id.tv_shop_close);
		TextView tv_vacation = (TextView) dialogView.findViewById(R.id.tv_vacation);
		TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);

		tv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_no_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmRefuseOrder("客满");
			}
		});

		tv_shop_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmRefuseOrder("打烊");
			}
		});

		tv_vacation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				confirmRefuseOrder("歇业");
			}
		});
	}

	/*
	 * 确认拒绝接单
	 */
	private void confirmRefuseOrder(String refuseReason) {
		MUtils.showLoadDialog(MerchantOrderDetailWeb4Recv.this, R.string.load_text);
		String apiName = Constants.API_NAME_SET_RESTAURANT_REJECT_ORDER;
		HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
		HttpParams params = new HttpParams();
		// Same order and merchant ids as accepting, plus the chosen reason as RejectReason.
		params.putParams("OrderNo", detailBean.OrdNo);
		params.putParams("MerId", detailBean.MerId);
		params.putParams("RejectReason", refuseReason);
		httpRequest.doQuestByPostMethod(apiName, params, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				MUtils.dismissProgressDialog();
				setResult(222);
				finish();
			}

			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				MUtils.dismissProgressDialog();
				// As with accepting, "200" counts as done, and other errors only show a toast.
				if ("200".equals(errorNo)) {
					setResult(222);
					finish();
				} else {
					Toast.makeText(MerchantOrderDetailWeb4Recv.this, "拒单失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/////////////////////////////////////////

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any queued COUNT_DOWN so the handler stops posting ticks and touching views
			// after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
