/*
 * First screen of the merchant application flow: the header back icon closes it, and the
 * become-merchant button opens MerchantGuideStepTwo.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 申请商铺引导页，第一页
 */
public class MerchantGuideStepOne extends com.solsator.cancan.client_side.activity.BaseActivity {
    private ImageView iv_back;
    private Button bt_be_merchant;

    @Override
    public void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity_step1);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_header_back);
        TextView tv_header = (TextView) findViewById(R.id.tv_header_title);
        // The header's back view gets this image here, which overrides whatever drawable the
        // header layout gives it.
        iv_back.setImageResource(R.drawable.user_white);
        tv_header.setText("申请商铺");
        bt_be_merchant = (Button) findViewById(R.id.bt_be_merchant);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_be_merchant.setOnClickListener(this);
    }

    /**
     * There is no data to load, because the screen's content is static.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.bt_be_merchant:
                // Finishing after starting StepTwo removes this screen from the back stack, so
                // pressing back in StepTwo returns to whatever screen opened this one.
                startActivity(new Intent(this, MerchantGuideStepTwo.class));
                finish();
                break;
            default:
                break;
        }
    }
}
