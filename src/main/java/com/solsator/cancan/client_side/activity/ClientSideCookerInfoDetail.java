/*
 * Shows a chef's introduction page in a WebView. initView reads the "shopId" extra, appends it to
 * the cooker-info URL from Constants and loads it with JavaScript and zoom controls on, and the
 * back icon finishes the activity.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.Constants;

public class ClientSideCookerInfoDetail extends BaseActivity {
    private ImageView iv_back;

    @Override
    public void setContentView() {
        // requestWindowFeature must run before the layout is set, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
        setContentView(R.layout.client_activity_retreatrule);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Callers must supply a "shopId" extra; with no extras at all, getExtras() returns null
        // and this line throws.
        String shopId = intent.getExtras().getString("shopId");
        iv_back = (ImageView) findViewById(R.id.iv_header_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("主厨介绍");
        WebView webView = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //設置縮放控制器
        webSettings.setBuiltInZoomControls(true);
        String url = Constants.API_WECHAT_COOKER_INFO_DETAIL + shopId;
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_header_back://返回
                finish();
                break;
        }
    }
}
