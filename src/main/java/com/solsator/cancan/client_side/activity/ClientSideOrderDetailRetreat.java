/*
 * Shows a refund detail page in a WebView, loading the URL passed in the "pageUrl" extra with
 * JavaScript enabled and caching turned off. Links open inside the same WebView. After each page
 * finishes loading, the progress bar is hidden and the page's changePageModel function is called
 * with '2'.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 订单详情页:退款
 *
 */
public class ClientSideOrderDetailRetreat extends BaseActivity{
	private ImageView iv_header_back;
	private WebView wv_order_detail;	//网页显示控件
	private ProgressBar pb_progress;
	private int screenWidth;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_order_detail_web); 
		//探测 --> 当前屏幕有多宽
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Width of the default display in pixels, stored in screenWidth.
		screenWidth = display.getWidth();
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		TextView tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);	//进度条显示控件
		wv_order_detail = (WebView) findViewById(R.id.wv_order_detail);	//网页显示控件
		
		tv_header_title.setText("退款详情");
		
		//------- js调用html页面中的js方法 需要的配置-----------
		WebSettings webSettings = wv_order_detail.getSettings();
		// JavaScript must be enabled for the javascript: call in onPageFinished to run; with no
		// cache, each load fetches the page again.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		String pageUrl = intent.getStringExtra("pageUrl");
		wv_order_detail.loadUrl(pageUrl); //用这个对象加载URL
		wv_order_detail.setWebViewClient(new WebViewClient(){
			//监听 是否点击链接,在本WebView中打开跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
			
			//网页加载完后触发
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_progress.setVisibility(View.INVISIBLE);
				// Runs after every finished page, including pages reached through links, so each
				// page must define changePageModel for this call to take effect.
				view.loadUrl("javascript:changePageModel('2')");
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_header_back:
			finish();
			break;
		}
	}

}
