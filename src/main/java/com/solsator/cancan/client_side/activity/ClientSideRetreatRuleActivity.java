/*
 * Shows the booking policy as a web page inside this screen. initView reads shopId and Immediately
 * from the intent extras and builds the URL: when Immediately is empty it appends shopId to the
 * retreat-rule address, and otherwise it fills both values into a formatted template. The WebView
 * has JavaScript and built-in zoom enabled, and link clicks load in the same view. The back button
 * finishes the activity.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.Constants;

public class ClientSideRetreatRuleActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_book_time;
    private LinearLayout ll_content;

    @Override
    public void setContentView() {
        setContentView(R.layout.client_activity_retreatrule);
    }

    @Override
    public void initView() {
        Intent intent=getIntent();
        // getExtras() must be non-null here, since the result is dereferenced directly.
        String shopId = intent.getExtras().getString("shopId");
        String immediately = intent.getExtras().getString("Immediately");
        String url;
        if (TextUtils.isEmpty(immediately))
        {
            url = Constants.API_NAME_RETREAT_RULE+shopId;
        }else {
            // The template takes shopId first and Immediately second.
            url = String.format(Constants.API_WECHAT_NEW_RETREAT,shopId,immediately);
        }
        iv_back = (ImageView) findViewById(R.id.iv_header_back);

        TextView textView= (TextView) findViewById(R.id.tv_header_title);
        textView.setText("预订政策");
        WebView webView= (WebView) findViewById(R.id.wv_content);

        WebSettings webSettings=webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);


        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initListener() {
        // Uses iv_back, which initView assigns, so it depends on initView having already run.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
