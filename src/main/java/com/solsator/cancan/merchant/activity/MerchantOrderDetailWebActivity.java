/*
 * Shows one merchant order as a web page, loaded from a URL built from the "OrderNo" extra, while
 * a separate POST fetches the same order as JSON into detailBean. The page calls back through the
 * object registered as AndroidObj, and its action strings route to the reply, refund-detail and
 * dial flows. Those flows, the header's right icon and the share text all read detailBean, so they
 * return early or use defaults until the fetch succeeds. The order state in that data decides
 * whether the icon is hidden, shares to WeChat, or opens a dialog offering the customer's and the
 * service line's numbers. Links to the detail page's own host stay in the WebView; all others are
 * handed to another app.
 */
package com.solsator.cancan.merchant.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailRetreat;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.merchant.entity.OrderDetailBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 商家_订单详情页 <br>
 */

public class MerchantOrderDetailWebActivity extends com.solsator.cancan.client_side.activity.BaseActivity {

	/**
	 * Name under which the page's script reaches the interface object, as
	 * AndroidObj.jsCallAndroidWithAction(...).
	 */
	private static final String FOR_JAVASCRIPT = "AndroidObj";
	private ImageView iv_header_back;
	private ImageView iv_header_phone;
	private WebView wv_order_detail;
	private String mOrderNo;
	private ProgressBar pb_progress;

	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchant_activity_order_detail_web);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("订单详情");
		iv_header_phone = (ImageView) findViewById(R.id.iv_header_phone);

		wv_order_detail = (WebView) findViewById(R.id.wv_order_detail);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		
		WebSettings webSetting = wv_order_detail.getSettings();
		// JavaScript is needed by the page itself, by the interface object below and by the
		// javascript: call made in onPageFinished.
		webSetting.setJavaScriptEnabled(true);
		// 防止页面缓存
		webSetting.setAppCacheEnabled(false);
		// With LOAD_NO_CACHE each load goes to the network, so the page shows the order's current
		// state rather than a stored copy.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 添加js交互接口类，别名 AndroidObj
		wv_order_detail.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void jsCallAndroidWithAction(String actionStr) {
				if ("gotoReComment".equalsIgnoreCase(actionStr)) {
					toReply();
				} else if("ShowRetreatDetail".equalsIgnoreCase(actionStr)){
					toShowRetreatDetail();
				} else if("CallCustomer".equalsIgnoreCase(actionStr)){
					CallCustomer();
				}

			}
		}, FOR_JAVASCRIPT);
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the customer's number filled in, leaving the user to
	 * place the call; it does nothing until the order JSON has arrived.
	 */
	protected void CallCustomer() {
		if (detailBean == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + detailBean.MemMobile);
		intent.setData(data);
		startActivity(intent);
	}
	
	/**
	 * Copies the first evaluation's fields into extras for the reply screen, which is started for
	 * a result with request code 13; it does nothing until the order JSON has arrived.
	 */
	protected void toReply() {
		if (detailBean == null) {
			return;
		}
		OrderDetailBean.OrderRemark orderRemark = detailBean.EvaluationList.get(0);
		Intent intent = new Intent(this, MerchantReplyActivity.class);
		intent.putExtra("Id", orderRemark.Id);
		intent.putExtra("Score", orderRemark.Score);
		intent.putExtra("ScoreRemark", orderRemark.ScoreRemark);
		intent.putExtra("MemImg", orderRemark.MemImg);
		intent.putExtra("MemName", orderRemark.MemName);
		intent.putExtra("InsertDate", orderRemark.InsertDate);
		intent.putExtra("TotalCount", orderRemark.TotalCount);
		intent.putExtra("ShopOwnerName", orderRemark.ShopOwnerName);
		this.startActivityForResult(intent, 13);
	}
	
	/**
	 * Needs only the order number, not detailBean, so it works even if the JSON fetch failed.
	 */
	protected void toShowRetreatDetail() {
		Intent intent = new Intent(this, ClientSideOrderDetailRetreat.class);
		String pageUrl = Constants.API_WECHAT_ORDER_RETREAT + Uri.encode(mOrderNo);
		intent.putExtra("pageUrl", pageUrl);
		startActivity(intent);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A missing or empty order number finishes the activity at once, and neither the page nor
		// the JSON is requested.
		mOrderNo = this.getIntent().getStringExtra("OrderNo");
		if (TextUtils.isEmpty(mOrderNo)) {
			finish();
		} else {
			// The order number is URL-encoded so characters such as spaces or '&' cannot break the
			// URL; the final local is also the host reference used by isSameHost.
			final String loadUrlString = Constants.API_WECHAT_MERCHANT_ORDER_DETAIL
					+ Uri.encode(mOrderNo) + "";
			wv_order_detail.loadUrl(loadUrlString);
			wv_order_detail.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every branch returns true, so the WebView never navigates by itself: links
					// on the same host are reloaded here, and everything else goes to an outside
					// app.
					if (isSameHost(url, loadUrlString)) {
						view.loadUrl(url);
					} else {
						// Non-web links such as tel: also land here; if no app can handle the
						// link, the exception is printed and the current page stays.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					pb_progress.setVisibility(View.GONE);
					// 改变页面样式
					view.loadUrl("javascript:changePageModel('2')");
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					pb_progress.setVisibility(View.GONE);
					Toast.makeText(MerchantOrderDetailWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			});
			getOrderDetailFromServer();
		}
	}
	
	private static boolean isSameHost(String url, String baseUrl) {
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
	}

	/**
	 * POSTs OrdNo. Success parses the JSON into detailBean and sets the header icon; failure shows
	 * a toast and leaves detailBean null, so the dependent actions keep doing nothing.
	 */
	private void getOrderDetailFromServer() {
		HttpRequest httpRequest = new HttpRequest(this);
		HttpParams httpParams = new HttpParams();
		httpParams.putParams("OrdNo", mOrderNo);
		httpRequest.doQuestByPostMethod(Constants.API_NAME_ORDER_DETAIL, httpParams, new HttpCallBackListener() {
			
			@Override
			public void requestSuccess(String data) {
				Gson gson = new Gson();
				detailBean = gson.fromJson(data, OrderDetailBean.class);
				doShowPhoneIcon(detailBean.State);
			}
			
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Toast.makeText(MerchantOrderDetailWebActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	/**
	 * 按订单状态隐藏标题栏图标，或显示为分享 / 电话图标
	 */
	protected void doShowPhoneIcon(int state) {
		// States 1, 2, 11–15 and any unlisted value hide the icon, while 3 and 21 make it share
		// and 4–10 and 16 make it open the phone dialog. INVISIBLE keeps the icon's space, so the
		// title does not shift.
		switch (state) {
		case 1:
		case 2:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			iv_header_phone.setVisibility(View.INVISIBLE);
			break;
		case 3:
		case 21:
			iv_header_phone.setImageResource(R.drawable.share_white_new_s);
			iv_header_phone.setVisibility(View.VISIBLE);
			iv_header_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareOrder();
				}
			});
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 16:
			iv_header_phone.setImageResource(R.drawable.phone_white);
			iv_header_phone.setVisibility(View.VISIBLE);
			iv_header_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhoneDialog();
				}
			});
			break;
		default:
			iv_header_phone.setVisibility(View.INVISIBLE);
			break;
		}
	}

	protected void showPhoneDialog() {
		// The dialog is sized to 90% of the screen width and pinned to the bottom center; for
		// example, a 1080 px wide screen gives lp.width 972.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View convertView = View.inflate(this, R.layout.item_dialog_dail_phone, null);
		initDialogViewListener(dialog, convertView);
		dialog.setContentView(convertView);
		// Touching outside does not close it, so only its own buttons or Back can dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth(); // 获取屏幕宽度
		lp.width = (int) (width * 0.9F);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * Reads detailBean without a null check; this works because the phone icon only gets its
	 * listener after the fetch has set the bean. Each button dismisses the dialog before acting.
	 */
	private void initDialogViewListener(final Dialog dialog, View convertView) {
		TextView tv_member_phone = (TextView) convertView.findViewById(R.id.tv_member_phone);
		TextView tv_service_phone = (TextView) convertView.findViewById(R.id.tv_service_phone);
		TextView tv_dismiss = (TextView) convertView.findViewById(R.id.tv_dismiss);
		
		tv_member_phone.setText("用户电话：" + detailBean.MemMobile);
		tv_service_phone.setText("客服电话：021-55550100");
		
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		tv_member_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + detailBean.MemMobile);
				intent.setData(data);
				startActivity(intent);
			}
		});
		tv_service_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + "021-55550100");
				intent.setData(data);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Read on the UI thread and on the WebView's script thread; volatile makes each of them see
	 * the latest bean assigned.
	 */
	private volatile OrderDetailBean detailBean;
	
	
	/**
	 * 分享
	 */
	protected void shareOrder() {
		// Builds a WeChat webpage share whose link is the share base URL followed by the raw order
		// number.
		ShareSDK.initSDK(this);
		Toast.makeText(this, "跳转中...", Toast.LENGTH_SHORT).show();
		Platform weChat = ShareSDK.getPlatform(this, "Wechat");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.setShareType(Platform.SHARE_WEBPAGE);// 网页
		String shareUrl = Constants.API_WECHAT_MEAL_ORDER_SHARE + mOrderNo;
		String shopName = "";
		String mealDate = "";
		if(detailBean != null){
			shopName = detailBean.ShopName;
			if(!TextUtils.isEmpty(detailBean.MealDate)){
				// Keeps only the text before the first space, so a value holding a date and a time
				// becomes just the date.
				mealDate = detailBean.MealDate.substring(0, detailBean.MealDate.indexOf(" "));
			}
		}
		String shareTitle = shopName + "待就餐订单";
		String shareText = "参餐平台 " + mealDate + " 订单详情";
		String assetFileName = "cancnnlogo.png";
		// The share takes an image file path, so the logo bundled in assets is copied into the
		// app's files directory first.
		String logoPath = this.getFilesDir().getAbsolutePath() + "/" + assetFileName;
		checkFile(assetFileName, logoPath);
		sp.setTitle(shareTitle);
		sp.setText(shareText);
		sp.setUrl(shareUrl);
		sp.setImagePath(logoPath);
		weChat.share(sp);// 执行分享
	}
	
	/**
	 * Copies only when the target file is absent, in 1 KB chunks. Any error is printed and the
	 * share still goes on with that path, and the finally block closes whichever streams were
	 * opened.
	 */
	private void checkFile(String assetFileName, String path) {
		final File logoFile = new File(path);
		if(logoFile.exists()){
			return;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getClass().getResourceAsStream("/assets/" + assetFileName);
			fos = new FileOutputStream(path);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
