/*
 * Collects the merchant's name, city and address, and keeps them in the "merchant_guide"
 * preferences so a later visit refills the form. It then posts them, together with the login
 * phone, to the register API. initData refills the fields from preferences and shows the phone
 * from MyApp.merchantLoginInfo. Submit goes through checkDataAndSave, which saves the entries
 * locally and then calls save2Servers. Either server callback opens MerchantGuideStepFour for a
 * result, and onActivityResult closes this screen unless the user chose to retry.
 */
package com.solsator.cancan.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.util.CommonSPUtils;

/**
 * 申请条件信息填写界面
 */
public class MerchantGuideStepThree extends com.solsator.cancan.client_side.activity.BaseActivity {
    /**
     * Preference keys inside the "merchant_guide" file; MERCHANT_PHONE is written but never read
     * back, because the phone comes from the login info instead.
     */
    private static final String MERCHANT_NAME = "merchant_name";
    private static final String MERCHANT_PHONE = "merchant_phone";
    private static final String MERCHANT_CITY = "merchant_city";
    private static final String MERCHANT_LOCATION = "merchant_location";

    private ImageView iv_back;
    private EditText et_pre_name;
    /**
     * The phone is shown read-only in a TextView rather than an EditText, so the user cannot
     * change it.
     */
    private TextView tv_pre_phone;
    private EditText et_pre_city;
    private EditText et_pre_location;
    private Button bt_submit;


    @Override
    public void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_activity_step3);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_header_back);
        TextView tv_header = (TextView) findViewById(R.id.tv_header_title);

        iv_back.setImageResource(R.drawable.user_white);
        tv_header.setText("申请信息");

        et_pre_name = (EditText) findViewById(R.id.et_pre_merchant_name);
        tv_pre_phone = (TextView) findViewById(R.id.tv_pre_merchant_phone);
        et_pre_city = (EditText) findViewById(R.id.et_pre_merchant_city);
        et_pre_location = (EditText) findViewById(R.id.et_pre_merchant_location);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 显示上次的数据（本地保存和注册登录获取的Phone）
        et_pre_name.setText(CommonSPUtils.getString(this, "merchant_guide", MERCHANT_NAME, ""));
        // Moves the cursor to the end of the restored name; the preference is read a second time
        // to get its length.
        et_pre_name.setSelection(CommonSPUtils.getString(this, "merchant_guide", MERCHANT_NAME, "").length());
        // Unlike the other fields, the phone is never restored from preferences.
        tv_pre_phone.setText(MyApp.merchantLoginInfo.getPhone());
        et_pre_city.setText(CommonSPUtils.getString(this, "merchant_guide", MERCHANT_CITY, ""));
        et_pre_location.setText(CommonSPUtils.getString(this, "merchant_guide", MERCHANT_LOCATION, ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.bt_submit:
                checkDataAndSave();
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入的数据是否存在为空情况，并保存到本地。
     */
    private void checkDataAndSave() {
        // 检查数据
        String name = et_pre_name.getText().toString().trim();
        String phone = tv_pre_phone.getText().toString().trim();
        String city = et_pre_city.getText().toString().trim();
        String location = et_pre_location.getText().toString().trim();
        // All four values are trimmed first, so input made only of spaces counts as empty, and
        // then nothing is saved or sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(location)) {
            Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The entries are saved before the request is made, so they survive even if the server
            // rejects them or the request fails.
            CommonSPUtils.putString(this, "merchant_guide", MERCHANT_NAME, name);
            CommonSPUtils.putString(this, "merchant_guide", MERCHANT_PHONE, phone);
            CommonSPUtils.putString(this, "merchant_guide", MERCHANT_CITY, city);
            CommonSPUtils.putString(this, "merchant_guide", MERCHANT_LOCATION, location);
            // 把数据提交到服务器
            save2Servers(name, phone, city, location);
        }
    }

    /**
     * 把申请信息数据提交到服务器
     */
    private void save2Servers(String merchantName, String mobileNo, String city, String address) {
        // The loading dialog is dismissed again in both callbacks.
        MUtils.showLoadDialog(this, R.string.load_text);

        // 提交到服务器
        HttpParams params = new HttpParams();
        params.putParams("MerchantName", merchantName);
        params.putParams("MobileNo", mobileNo);
        params.putParams("City", city);
        params.putParams("Address", address);
        params.putParams("DeviceType", 2);
        // DeviceBuildId and DeviceToken both carry the same channel id from the login info.
        params.putParams("DeviceBuildId", MyApp.merchantLoginInfo.getChannelId());
        params.putParams("DeviceToken", MyApp.merchantLoginInfo.getChannelId());
        request.doQuestByPostMethod(Constants.API_NAME_GET_MERCHANT_REGISTER, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();

                Intent intent = new Intent(MerchantGuideStepThree.this, MerchantGuideStepFour.class);
                intent.putExtra("is_success", true);
                // onActivityResult does not check the request code 0; it acts on the result code
                // alone.
                startActivityForResult(intent, 0);

            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                Intent intent = new Intent(MerchantGuideStepThree.this, MerchantGuideStepFour.class);
                intent.putExtra("is_success", false);
                // errorMsg becomes the failure text that StepFour shows, and errorNo is dropped.
                intent.putExtra("fail_reason", errorMsg);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x3333 (success) and 0x1111 (give up) close this screen too. 0x2222 (retry), or any
        // other code, leaves the form open with the user's entries still in place.
        if (resultCode == 0x3333 || resultCode == 0x1111) {
            finish(); // 提交成功或放弃重新申请，关闭此activity
        }
    }
}
