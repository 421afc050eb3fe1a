/*
 * Displays an article URL, passed in the article_url extra, in a WebView with a back arrow in the
 * header. This screen neither enables JavaScript nor registers a bridge. When a page finishes, the
 * spinner is hidden and the header shows the page title, or 参餐 when the page has none.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * @功能描述:文章页面
 */
public class ClientSideArticle extends BaseActivity{

	private WebView wv_activity;
	private ProgressBar pb_loading;
	
	private ImageView iv_header_back;
	private TextView tv_header_title;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_article);
	}

	@Override
	public void initView() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		//显示加载
		pb_loading= (ProgressBar) findViewById(R.id.pb_loading);
		// Looked up in initView rather than setContentView, because this screen configures nothing
		// on the WebView before initData.
		wv_activity = (WebView) findViewById(R.id.wv_activity);
	}

	@Override
	public void initListener() {
		iv_header_back.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		String articleUrl = getIntent().getStringExtra("article_url");
		// The extra is loaded as given, with no base URL in front.
		wv_activity.loadUrl(articleUrl);
		wv_activity.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				pb_loading.setVisibility(View.GONE);
				Log.e("WWW", ""+url);
				// The title is read again on every finished page, so the header follows navigation
				// inside the WebView.
				tv_header_title.setText(TextUtils.isEmpty(view.getTitle())?"参餐":view.getTitle());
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
}
