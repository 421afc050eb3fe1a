/*
 * Shows the participant list for one activity in a WebView, loading the people-list URL with the
 * aid extra appended. Links stay inside the WebView, and the progress bar is hidden once a page
 * finishes. The page's AndroidObj.gotoPeopleList call only shows the passed text as a toast.
 */
package com.solsator.cancan.client_side.activity;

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
import com.solsator.cancan.client_side.utils.Constants;

/**
 * @功能描述:活动参与人员列表
 */
public class ClientSide2ActivityList extends BaseActivity{

	private WebView wv_activity;
	private ProgressBar pb_loading;
	private ImageView iv_header_back;
	private String mAidStr;
	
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
			public void gotoPeopleList(final String detailStr){
				Log.e("WWW", ""+detailStr);
				//js调用在WebView的线程上，Toast要回到主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ClientSide2ActivityList.this, detailStr, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, "AndroidObj");  //AndroidObj 就是js里面的同名变量
		
		//监听webview消息
		wv_activity.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Returning false leaves alert handling to the WebView's default dialog.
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
		mAidStr = getIntent().getStringExtra("aid");
		// The aid is appended directly; without the extra the URL ends in null.
		wv_activity.loadUrl(Constants.API_WECHAT_ACTIVITY_PEOPLE_LIST+mAidStr);
		wv_activity.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is reloaded in this WebView and true is returned, so no external
				// browser opens.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("WWW", "onPageFinished ：-->"+url);
				// Hidden after the first finished page and never shown again, since nothing here
				// makes it visible.
				pb_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			// The back arrow closes this screen and returns to the previous screen in the back
			// stack.
			finish();
			break;

		default:
			break;
		}
	}
}
