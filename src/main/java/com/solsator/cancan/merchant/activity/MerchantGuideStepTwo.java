/*
 * Introduction screen of the merchant application flow. It shows a fixed block of text with
 * adjusted line spacing and offers three items, each of which opens MerchantGuideStepThree. A
 * header back icon closes this screen.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.utils.DensityUtil;

/**
 * 申商铺条件介绍界面
 */
public class MerchantGuideStepTwo extends com.solsator.cancan.client_side.activity.BaseActivity {
    private ImageView iv_back;
    private TextView tv_content;
    private RelativeLayout rl_item_1;
    private RelativeLayout rl_item_2;
    private RelativeLayout rl_item_3;

    @Override
    public void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity_step2);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_header_back);
        TextView tv_header = (TextView) findViewById(R.id.tv_header_title);

        iv_back.setImageResource(R.drawable.user_white);
        tv_header.setText("申请烧饭");

        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_item_1 = (RelativeLayout) findViewById(R.id.rl_item_1);
        rl_item_2 = (RelativeLayout) findViewById(R.id.rl_item_2);
        rl_item_3 = (RelativeLayout) findViewById(R.id.rl_item_3);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        rl_item_1.setOnClickListener(this);
        rl_item_2.setOnClickListener(this);
        rl_item_3.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The lines are separated by \n inside one string, so the TextView shows them as separate
        // lines with the spacing set below.
        String content = "或许你已经拥有了自己的馆子\n"
                + "或许你只是拥有自家的厨房和餐桌\n"
                + "或者你仅仅只是一个热爱美食的达人\n"
                + "我们正在寻找这样的你\n"
                + "在这里动动手指\n"
                + "即刻在参餐拥有一家属于自己的移动餐厅\n"
                + "用您对美食的理解，呈现你梦想的美食\n"
                + "其他的交给我们";

        tv_content.setText(content);
        // 设置行间距
        float density = getResources().getDisplayMetrics().density;
        // The spacing is derived from screen density times 1.5 and then converted by
        // DensityUtil.dip2px; on a density of 2.0 the value passed in is 3.0.
        int spacePx = DensityUtil.dip2px(this, density * 1.5f);
        // The pixel value is added between lines, while the multiplier 1.0 keeps the normal line
        // height.
        tv_content.setLineSpacing(spacePx, 1.0f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            // All three items lead to the same form, and none of them passes data to it.
            case R.id.rl_item_1:
            case R.id.rl_item_2:
            case R.id.rl_item_3:
                startActivity(new Intent(this, MerchantGuideStepThree.class));
                // Because this screen finishes here, pressing back in StepThree, or StepThree
                // finishing after a result, goes past this screen.
                finish();
                break;
            default:
                break;
        }
    }
}
