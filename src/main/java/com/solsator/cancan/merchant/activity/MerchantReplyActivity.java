/*
 * Shows one customer review taken from the launching Intent's string extras (name, star score,
 * text, time, avatar URL) and lets the merchant post a text reply to it. The hooks that inherit
 * from BaseActivity share state. setContentView creates the image loader and options, and initView
 * looks up the views. initData reads both, so it needs those two to have run first. Tapping commit
 * sends the trimmed reply together with the stored review id. Any outcome treated as success sets
 * result code 217 and closes the screen.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.BaseActivity;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantReplyActivity extends BaseActivity {

    private TextView tv_header_commit;
    private TextView tv_user_name;
    private RatingBar rb_myorder_star;
    private TextView tv_content;
    private TextView tv_remark_time;
    private EditText et_content;
    private TextView tv_text_count;
    private ImageView iv_user_icon;
    private ImageLoader mLoader;
    private DisplayImageOptions headRoundedImageOptions;
    private ImageView iv_header_back;
    /**
     * Review id read from the "Id" extra in initData and sent as EvaluationId when replying.
     */
    private String Id;

    public void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.merchant_activity_order_reply);
        mLoader = ImageLoader.getInstance();
        // Rounded avatar options, with user_icon used as the placeholder image.
        headRoundedImageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
    }

    @Override
    public void initView() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_commit = (TextView) findViewById(R.id.tv_header_commit);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        rb_myorder_star = (RatingBar) findViewById(R.id.rb_myorder_star);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_remark_time = (TextView) findViewById(R.id.tv_remark_time);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
    }

    @Override
    public void initListener() {
        iv_header_back.setOnClickListener(this);
        tv_header_commit.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the remaining-character hint from the full current text. For example,
                // 30 typed characters shows 100 - 30 = 70.
                tv_text_count.setText("还能输入" + (100 - s.toString().length()) + "个字");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void initData(Bundle savedInstanceState) {
        Intent dataIntent = getIntent();
        Id = dataIntent.getStringExtra("Id");
        String Score = dataIntent.getStringExtra("Score");
        String ScoreRemark = dataIntent.getStringExtra("ScoreRemark");
        String MemImg = dataIntent.getStringExtra("MemImg");
        String MemName = dataIntent.getStringExtra("MemName");
        String InsertDate = dataIntent.getStringExtra("InsertDate");
        dataIntent.getStringExtra("TotalCount");
        dataIntent.getStringExtra("ShopOwnerName");
        tv_user_name.setText(MemName);
        // The extra must be a numeric string. If it is absent, parsing throws
        // NullPointerException, and if it is not a number it throws NumberFormatException. A value
        // of "4.5" becomes a rating of 4.5.
        rb_myorder_star.setRating(Float.parseFloat(Score));
        tv_content.setText(ScoreRemark);
        tv_remark_time.setText(InsertDate);
        // The default icon is set first so it stays when MemImg is empty and shows until a remote
        // avatar loads.
        iv_user_icon.setImageResource(R.drawable.user_icon);
        if (!TextUtils.isEmpty(MemImg)) {
            mLoader.displayImage(MemImg, iv_user_icon, headRoundedImageOptions);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                // Leaving through back calls no setResult, so the caller does not get 217.
                finish();
                break;
            case R.id.tv_header_commit:
                ConfirmReply();
                break;
            default:
                break;
        }
    }

    private void ConfirmReply() {
        // Trimming makes a whitespace-only reply count as empty, so it is rejected before any
        // request is made.
        String replyString = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(replyString)) {
            Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            HttpRequest httpRequest = new HttpRequest(this);
            HttpParams params = new HttpParams();
            // The Id stored by initData is sent as-is. If the extra was missing, this is null.
            params.putParams("EvaluationId", Id);
            params.putParams("MerRe", replyString);
            httpRequest.doQuestByPostMethod(
                    Constants.API_NAME_MECHERANT_REPLY, params, new HttpCallBackListener() {
                        @Override
                        public void requestSuccess(String data) {
                            Toast.makeText(MerchantReplyActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                            // 217 tells the calling screen that a reply was saved.
                            setResult(217);
                            finish();
                        }

                        @Override
                        public void requestFailed(String errorNo, String errorMsg) {
                            // An error number of "200" is handled exactly like requestSuccess,
                            // with the same toast, result code and finish.
                            if ("200".equals(errorNo)) {
                                Toast.makeText(MerchantReplyActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                                setResult(217);
                                finish();
                            } else {
                                // On any other failure the screen stays open with the typed text
                                // kept, so the merchant can submit again.
                                Toast.makeText(MerchantReplyActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }
}
