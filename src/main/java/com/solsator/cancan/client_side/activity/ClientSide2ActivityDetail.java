/*
 * Shows one activity's detail page in a WebView and lets that page start two native actions
 * through the AndroidObj bridge: opening the participant list and placing an order. Each bridge
 * call is ignored unless the page now loaded has the same host as the detail URL, which
 * onPageStarted records in mPageFromServer on every navigation. If no user is logged in, an order
 * call opens the login screen. Otherwise parseDataFromWeb turns the page's text into a map, adds
 * the member's id and mobile, and posts it as JSON. A reply containing OrderNo opens the payment
 * screen.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @功能描述:活动详情页
 */
public class ClientSide2ActivityDetail extends BaseActivity{

	private WebView wv_activity;
	private ProgressBar pb_loading;
	private ImageView iv_header_back;
	private String mAidStr;//活动ID
	//当前页面是否来自活动服务器
	private volatile boolean mPageFromServer;
	
	/**
	 * Compares only the host, ignoring case, against the host of the detail URL constant; scheme,
	 * port and path play no part. A null URL, or an opaque one such as about:blank whose host is
	 * null, counts as not from the server.
	 */
	private boolean isServerUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(Constants.API_WECHAT_ACTIVITY_DETAIL).getHost());
	}
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_activity);
		wv_activity = (WebView) findViewById(R.id.wv_activity);
		
		//设置可以让js支持
		WebSettings webSettings = wv_activity.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		//暴露给js调用的方法
		wv_activity.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void gotoPeopleList(String detailStr){
				// Every link opens in this same WebView, so pages from other hosts can reach this
				// bridge too; calls are dropped while such a page is showing.
				if(!mPageFromServer){
					return;
				}
				Log.e("WWW", ""+detailStr);
				Intent intent = new Intent(ClientSide2ActivityDetail.this,ClientSide2ActivityList.class);
				// The participant-list screen appends this value to its own URL.
				intent.putExtra("aid", detailStr);
	    		startActivity(intent);
			}
			//添加订单
			@JavascriptInterface
			public void gotoPayAction(String jsonStr){
				if(!mPageFromServer){
					return;
				}
				Log.e("WWW", "KKK : "+jsonStr);
				//如果未登录，跳转到登录页去
				if(!UserLoginInfoShared.hasLogin(context)){
					startActivity(new Intent(ClientSide2ActivityDetail.this,ClientSideLoginActivity.class));
					return;
				}
				//解析出数据
				parseDataFromWeb(jsonStr);
			}
		}, "AndroidObj");  //AndroidObj 就是js里面的同名变量
		
		//监听webview消息
		wv_activity.setWebChromeClient(new WebChromeClient() {
			@JavascriptInterface
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return false;
			}
		});
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setText("活动详情");
		//显示加载
		pb_loading= (ProgressBar) findViewById(R.id.pb_loading);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//获取活动ID
		mAidStr = getIntent().getStringExtra("aid");
		// The id is appended directly; a missing extra leaves the text null at the end of the URL.
		wv_activity.loadUrl(Constants.API_WECHAT_ACTIVITY_DETAIL+mAidStr);
		//设置不使用系统浏览器打开页面
		wv_activity.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Evaluated again at the start of each navigation, so the flag follows the page
				// now loading rather than the first one.
				mPageFromServer = isServerUrl(url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("WWW", ""+url);
				pb_loading.setVisibility(View.GONE);
				view.loadUrl("javascript:changePageMOdel('2')");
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
	 * Holds the single order line. Gson uses these field names as the JSON keys of each
	 * OrderDetailList entry.
	 */
	class TempData{
		public String Count;
		public String MeId;
		public String MeName;
		public String MePrice;
		public String Amount;
	}
	
	/**
	 * Expects flat text such as aid:12,merid:3,menuName:Soup rather than real JSON. It splits on
	 * every comma, then each part on colons. Known keys are copied into saveDataMap under the
	 * server's names, and the menu keys fill one TempData, so exactly one order line is sent.
	 * Unknown keys are skipped. A value containing a comma is cut at that comma, and a repeated
	 * key overwrites the earlier value.
	 */
	protected void parseDataFromWeb(String jsonStr) {
		
		HashMap<String,Object> saveDataMap = new HashMap<String,Object>();
		ArrayList<TempData> menuList = new ArrayList<ClientSide2ActivityDetail.TempData>();
		TempData tempData = new TempData();
		String[] jsonParts = jsonStr.split(",");
		for(String jsonPart : jsonParts){
			// The limit -1 keeps trailing empty strings: Amount: splits into Amount and an empty
			// value, where the default split would return one piece.
			String[] keyValue = jsonPart.split(":", -1);
			//值中含冒号（如日期时间），只按第一个冒号拆分
			if(keyValue.length>2){
				int pos = jsonPart.indexOf(":");
				String startString = jsonPart.substring(0, pos);
				if("MealDate".equals(startString)){
					saveDataMap.put("MealDate", jsonPart.substring(pos+1));
				}
				continue;
			}
			if("aid".equals(keyValue[0])){
				saveDataMap.put("ActivityID", keyValue[1]);
			}
			else if("merid".equals(keyValue[0])){
				saveDataMap.put("MerId", keyValue[1]);
			}
			else if("merMobile".equals(keyValue[0])){
				saveDataMap.put("MerMobile", keyValue[1]);
			}
			else if("shopid".equals(keyValue[0])){
				saveDataMap.put("ShoId", keyValue[1]);
			}
			else if("ReserVeNum".equals(keyValue[0])){
				saveDataMap.put("ReserVeNum", keyValue[1]);
				// The reserved count doubles as the order line's Count.
				tempData.Count = keyValue[1];
			}
			else if("Amount".equals(keyValue[0])){
				saveDataMap.put("Amount", keyValue[1]);
				tempData.Amount = keyValue[1];
			}
			else if("menuid".equals(keyValue[0])){
				tempData.MeId = keyValue[1];
			}
			else if("menuName".equals(keyValue[0])){
				tempData.MeName = keyValue[1];
			}
			else if("menuPrice".equals(keyValue[0])){
				tempData.MePrice = keyValue[1];
			}
		}
		menuList.add(tempData);
		//这部分需要自己传入用户数据
		saveDataMap.put("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
		saveDataMap.put("MemMobile", CommonSPUtils.getString(this, "loginInfo", "Mobile", ""));
		saveDataMap.put("OrderDetailList", menuList);
		Gson gson = new Gson();
		// Gson serializes the whole map, including the TempData list, into the request body.
		String josnString = gson.toJson(saveDataMap);
		
		Log.e("SSS", josnString);
		
		//发送网络请求,建立订单
		request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_SAVAORDER, josnString, new HttpCallBackListener() {
			@Override
			public void requestSuccess(String data) {
				Log.e("SSS", data);
				try {
					JSONObject jsonObj = new JSONObject(data);
					// Success means the reply contains OrderNo. CouponCount is optional, and
					// optString yields an empty string when it is missing.
					if(jsonObj.has("OrderNo")){
						//创建成功，切换至下一个页面
						Intent intent = new Intent(ClientSide2ActivityDetail.this,ClientSideNewPayActivity.class);
						intent.putExtra("OrderNo", jsonObj.getString("OrderNo"));
						intent.putExtra("CouponCount", jsonObj.optString("CouponCount"));  //抵用券个数
						startActivity(intent);
					}
					else{
						Toast.makeText(ClientSide2ActivityDetail.this, "生成订单失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(ClientSide2ActivityDetail.this, "生成订单失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void requestFailed(String errorNo, String errorMsg) {
				Log.e("SSS", errorNo+","+errorMsg);
				// The request itself failed; this message differs from the one shown when the
				// reply is unusable.
				Toast.makeText(ClientSide2ActivityDetail.this, "保存订单失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
