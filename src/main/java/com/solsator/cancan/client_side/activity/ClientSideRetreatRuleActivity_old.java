/*
 * Draws a fixed four-step refund timeline for a booking. initView reads InAdvance from the intent
 * extras as a whole number of days and shows it in hours, then builds four DotIndicator rows: more
 * than 24 hours before the meal, less than 24 hours before, the meal time itself (red dot), and
 * after the meal. The rows are added to ll_content from top to bottom in that order. The back
 * button finishes the activity.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.wiget.DotIndicator;

public class ClientSideRetreatRuleActivity_old extends BaseActivity implements View.OnClickListener{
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
        String InAdvance = intent.getExtras().getString("InAdvance");
        // InAdvance must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise. Example: "2" days becomes 48 hours.
        int BookTime = Integer.parseInt(InAdvance) * 24;

        iv_back = (ImageView) findViewById(R.id.iv_header_back);

        TextView textView= (TextView) findViewById(R.id.tv_header_title);
        textView.setText("预退订政策");
        tv_book_time= (TextView) findViewById(R.id.tv_book_time);
        ll_content= (LinearLayout) findViewById(R.id.ll_content);
        // The empty-string concatenation turns the int into text for setText.
        tv_book_time.setText("" + BookTime);
        DotIndicator dotIndicator1=new DotIndicator(this);
        dotIndicator1.setDotImage(R.drawable.circle_shape_dark_gray);
        dotIndicator1.setPreTitle("距离就餐时间");
        dotIndicator1.setAfterTitle(">24小时");
        dotIndicator1.setSubTitle("商家将全额退款");
        // TOP_LINE is passed for the first row and BOTTOM_LINE for the last, so the line setting
        // differs at the two ends of the timeline.
        dotIndicator1.setLineInVisible(DotIndicator.TOP_LINE);

        DotIndicator dotIndicator2=new DotIndicator(this);
        dotIndicator2.setDotImage(R.drawable.circle_shape_dark_gray);
        dotIndicator2.setPreTitle("距离就餐时间");
        dotIndicator2.setAfterTitle("<24小时");
        dotIndicator2.setSubTitle("商家将不会退款");

        DotIndicator dotIndicator3=new DotIndicator(this);
        // Only the meal-time row uses the red dot; all the other rows use dark gray.
        dotIndicator3.setDotImage(R.drawable.circle_shape_red);
        dotIndicator3.setPreTitle("就餐时间");
        // The meal-time and after-meal rows have no after-title, so it is hidden.
        dotIndicator3.setAfterTitleVisible(View.INVISIBLE);
        dotIndicator3.setSubTitle("是否退款根据聚餐时间而定");

        DotIndicator dotIndicator4=new DotIndicator(this);
        dotIndicator4.setDotImage(R.drawable.circle_shape_dark_gray);
        dotIndicator4.setPreTitle("过了就餐时间");
        dotIndicator4.setAfterTitleVisible(View.INVISIBLE);
        dotIndicator4.setSubTitle("商家将不会退款");
        dotIndicator4.setLineInVisible(DotIndicator.BOTTOM_LINE);

        //清除原有view
        ll_content.removeAllViews();

        // The order of the addView calls is the order of the rows on screen.
        ll_content.addView(dotIndicator1);
        ll_content.addView(dotIndicator2);
        ll_content.addView(dotIndicator3);
        ll_content.addView(dotIndicator4);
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
        switch (v.getId()) {
            case R.id.iv_header_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
