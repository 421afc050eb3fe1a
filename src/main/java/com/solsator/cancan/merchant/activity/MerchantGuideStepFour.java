/*
 * Shows the outcome of a merchant application and reports the user's choice back to the screen
 * that opened it through a result code. setContentView reads the "is_success" flag from the
 * starting Intent, and on failure also the "fail_reason" text. initData then switches between the
 * success layout and the failure layout. Each button and the back key set a result code and
 * finish. The codes 0x3333 and 0x1111 make MerchantGuideStepThree close as well, while 0x2222
 * leaves it open so the form can be submitted again.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;

/**
 * 申请结果提交界面
 */
public class MerchantGuideStepFour extends com.solsator.cancan.client_side.activity.BaseActivity {
    private Button bt_fail_back;
    private Button bt_fail_again;
    private Button bt_success_back;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;
    private RelativeLayout rl_fail;

    /**
     * Set once from the Intent in setContentView; it decides both the layout shown in initData and
     * the result code sent by onBackPressed.
     */
    private boolean mIsSuccess;
    /**
     * Read only when the application failed; on success it stays null.
     */
    private String failReason;

    @Override
    public void setContentView() {
        // 去掉Activity的Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity_step4);
        // 获取传递过来的数据
        Intent startIntent = getIntent();
        // A missing extra counts as failure, so the failure layout is shown with whatever
        // fail_reason holds.
        mIsSuccess = startIntent.getBooleanExtra("is_success", false);
        if (!mIsSuccess) {
            failReason = startIntent.getStringExtra("fail_reason");
        }
    }

    @Override
    public void initView() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_content1 = (TextView) findViewById(R.id.tv_1);
        tv_content2 = (TextView) findViewById(R.id.tv_2);
        tv_content3 = (TextView) findViewById(R.id.tv_3);

        rl_fail = (RelativeLayout) findViewById(R.id.rl_fail_show);
        bt_fail_back = (Button) findViewById(R.id.bt_fail_back);
        bt_fail_again = (Button) findViewById(R.id.bt_fail_again);

        bt_success_back = (Button) findViewById(R.id.bt_success_back);

    }

    @Override
    public void initListener() {
        bt_fail_again.setOnClickListener(this);
        bt_fail_back.setOnClickListener(this);

        bt_success_back.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (mIsSuccess) {
            // Success hides the failure panel and its two buttons and shows the single return
            // button, so only bt_success_back can be clicked.
            rl_fail.setVisibility(View.GONE);
            bt_success_back.setVisibility(View.VISIBLE);

            iv_icon.setImageResource(R.drawable.apply_success);
            tv_title.setText("恭喜您，提交成功");
            tv_content1.setText("参餐城市经理会在");
            // The sentence is split over three TextViews, with the hour count alone in the middle
            // one.
            tv_content2.setText("24");
            tv_content3.setText("小时内与您联系");
        } else {
            rl_fail.setVisibility(View.VISIBLE);
            bt_success_back.setVisibility(View.GONE);

            iv_icon.setImageResource(R.drawable.apply_failed);
            tv_title.setText("很遗憾，提交失败");
            // On failure the server's error message fills the first line, and the other two lines
            // are cleared.
            tv_content1.setText("" + failReason);
            tv_content2.setText("");
            tv_content3.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Gives up on the application; StepThree also finishes when it receives this code.
            case R.id.bt_fail_back:
                // 设置resultCode修改状态，并退出页面
                setResult(0x1111);
                finish();
                break;
            // Retry: StepThree does not finish on 0x2222, so the user lands back on the filled-in
            // form.
            case R.id.bt_fail_again:
                // 设置resultCode修改状态，并退出页面
                setResult(0x2222);
                finish();
                break;
            case R.id.bt_success_back:
                // 设置resultCode修改状态，并退出页面
                setResult(0x3333);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 注意：返回的是resultCode
        // 如果提交成功，返回给上一个页面的是成功状态。
        // 如果提交失败，返回的是重新申请状态给上一个页面，让其重新提交申请。
        boolean isSuccess = mIsSuccess;
        // Back on success acts like bt_success_back, and back on failure acts like bt_fail_again,
        // so backing out of a failure returns to the form rather than leaving the flow.
        if (isSuccess) {
            // 设置resultCode修改状态，并退出页面
            setResult(0x3333);
            finish();
        } else {
            // 设置resultCode修改状态，并退出页面
            setResult(0x2222);
            finish();
        }
    }

}
