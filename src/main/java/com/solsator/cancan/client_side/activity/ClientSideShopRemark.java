/*
 * Shows a shop's customer reviews as a web page. initView sets up a WebView with JavaScript on and
 * caching off. initData builds the page address from the "ShopId" intent extra and loads it. A
 * WebViewClient keeps navigation inside the view, hides the progress bar once loading ends or
 * fails, and calls the page's own script after each load. initListener and initData use views that
 * initView looks up, so initView must run first.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.Constants;

public class ClientSideShopRemark extends BaseActivity {

	private ImageView iv_header_back;
	
	private WebView wv_shop_remark;
	private ProgressBar pb_progress;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_shop_remark_web);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
		tv_title.setText("吃客评价");
		
		wv_shop_remark = (WebView) findViewById(R.id.wv_shop_remark);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		
		WebSettings settings = wv_shop_remark.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(false);
		// Together with disabling the app cache, this makes every load fetch the reviews from the
		// network rather than a stored copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		String shopId = getIntent().getStringExtra("ShopId");
		
		// If the extra is absent, shopId is null and string concatenation appends the literal text
		// "null" to the base address.
		String remarkUrl = Constants.API_WECHAT_SHOP_COMMENT + shopId;
		
		wv_shop_remark.loadUrl(remarkUrl);
		
		wv_shop_remark.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links inside this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_progress.setVisibility(View.GONE);
				// This runs for every finished page, including pages reached through links, so the
				// script call is made on each of them with the argument '2'.
				view.loadUrl("javascript:changePageModel('2')");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pb_progress.setVisibility(View.GONE);
				Toast.makeText(ClientSideShopRemark.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		}
	}

}
