/*
 * Login screen that takes a phone number (or email) and a verification code, then signs the user
 * in. Text watchers on the two fields enable the get-code and login buttons as the user types. A
 * get-code click posts the number and, on success, drives a 60-second countdown on the button
 * through mHandler. A login click posts the number, the code and device identifiers read from
 * shared preferences, stores the parsed ClientSideLoginInfo through UserLoginInfoShared, and
 * finishes with a result code chosen from the launching intent.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideLoginInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.SPUtil;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ClientSideLoginActivity
 * @Description: 登陆activity界面
 */
public class ClientSideLoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_header_title)
    TextView tv_header_title;
    @ViewInject(R.id.iv_header_back)
    ImageView iv_header_back;

    @ViewInject(R.id.tv_agree_protocol)
    TextView tv_agree_protocol;

    @ViewInject(R.id.et_login_numphone)
    private EditText etNumphone;
    @ViewInject(R.id.iv_login_delect_phone)
    private ImageView ivDelectNum;
    @ViewInject(R.id.et_login_code_numphone)
    private EditText etCode;
    @ViewInject(R.id.iv_login_getcode)
    private Button ivGetCode;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    /**
     * Captured in setContentView so the login callback can read "page_type" from it later.
     */
    private Intent startIntent;
    /**
     * Seconds left in the resend countdown; only mHandler reads and changes it.
     */
    private int time;
    /**
     * Replaced by the parsed server response on a successful login and set to null in onDestroy.
     */
    private ClientSideLoginInfo loginInfo = new ClientSideLoginInfo();

    @Override
    public void setContentView() {
        setContentView(R.layout.client_activity_login);
        // The launching intent is kept here; requestLogin's success callback uses it to pick the
        // result code.
        startIntent = getIntent();
    }

    @Override
    public void initView() {
        // The annotated fields stay null until this injection runs, so every listener and enable
        // call below depends on it coming first.
        ViewUtils.inject(this);
        ivDelectNum.setOnClickListener(this);
        ivGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        iv_header_back.setOnClickListener(this);
        tv_agree_protocol.setOnClickListener(this);
        setLoginCheck();
        // Both buttons start disabled, and the watchers installed just above turn them on once the
        // input lengths qualify.
        ivGetCode.setEnabled(false);
        btnLogin.setEnabled(false);
        ivDelectNum.setVisibility(View.GONE);
        btnLogin.setTextColor(Color.parseColor("#18436c"));
    }

    private void setLoginCheck() {
        etNumphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int nowCount = 0;
                // onTextChanged receives the whole current text, so its length is measured
                // directly rather than derived from start, before and count.
                Log.e("DDD", s.toString() + " : " + start + " : " + before + " : " + count);
                if (s != null) {
                    nowCount = s.toString().length();
                }
                // Get-code needs exactly 11 characters; login also needs the code field at least
                // 4, e.g. 11 digits plus "1234". Any other phone length disables both buttons.
                if (nowCount == 11) {
                    ivGetCode.setEnabled(true);
                    ivGetCode.setTextColor(Color.WHITE);
                    if (etCode.getText().toString().length() >= 4) {
                        btnLogin.setEnabled(true);
                        btnLogin.setTextColor(Color.WHITE);
                    }
                } else {
                    ivGetCode.setEnabled(false);
                    ivGetCode.setTextColor(Color.parseColor("#18436c"));

                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(Color.parseColor("#18436c"));
                }
                // The clear icon shows for any non-empty text and is hidden as INVISIBLE
                // otherwise, whereas initView starts it as GONE.
                if (nowCount > 0) {
                    ivDelectNum.setVisibility(View.VISIBLE);
                } else {
                    ivDelectNum.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int nowCount = 0;

                if (s != null) {
                    nowCount = s.toString().length();
                }
                // Mirrors the phone watcher, so login turns on whichever field is edited last,
                // e.g. 11 phone characters followed by typing the fourth code digit.
                if (nowCount >= 4 && etNumphone.getText().toString().length() >= 11) {
                    btnLogin.setEnabled(true);
                    btnLogin.setTextColor(Color.WHITE);
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(Color.parseColor("#18436c"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_header_title.setText("登录");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        String numphone;

        switch (v.getId()) {
            case R.id.iv_header_back:
                // The back arrow and the hardware back key both return 1024 before closing.
                setResult(1024);
                finish();
                break;
            case R.id.iv_login_delect_phone:
                // Clearing the text fires the phone watcher with length 0, which disables both
                // buttons and hides this icon.
                etNumphone.setText("");
                break;
            case R.id.iv_login_getcode:
                numphone = etNumphone.getText().toString();
                if (TextUtils.isEmpty(numphone)) {
                    MUtils.toast(context, "手机号码不能为空");
                    return;
                }
                // The value is sent only if one of the two MUtils checks accepts it, so a
                // well-formed email address also passes even though the empty-field prompt
                // mentions only a phone number.
                if (!MUtils.isMobileNO(numphone) && !MUtils.isEmailNo(numphone)) {
                    MUtils.toast(context, "手机或邮箱格式不正确");
                    return;
                }
                requestGetCode(numphone);

                break;
            case R.id.tv_agree_protocol:
                startActivity(new Intent(this, ClientSideProtocolActivity.class));
                break;
            case R.id.btn_login:
                numphone = etNumphone.getText().toString();
                String code = etCode.getText().toString();
                // Only emptiness is checked here; the length rules are enforced solely by the
                // watchers enabling the button.
                if (TextUtils.isEmpty(numphone) || TextUtils.isEmpty(code)) {
                    MUtils.toast(context, "手机号或验证码不能为空");
                    return;
                }
                // The code typed by the user is passed as requestLogin's second argument and sent
                // as VerificationCode.
                requestLogin(numphone, code);
                break;

            default:
                break;
        }
    }

    /**
     * Drives the resend countdown: message 0 starts it and each message 1 is one tick, with a new
     * message 1 queued one second later.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 resets the count to 60, so a new countdown restarts the display
                    // from 60.
                    time = 60;
                    ivGetCode.setText("重新发送(" + time + "s)");
                    Message message1 = mHandler.obtainMessage(1);
                    mHandler.sendMessageDelayed(message1, 1000);
                    break;
                case 1:
                    // count down one second, re-enable the button when finished
                    time--;
                    ivGetCode.setText("重新发送(" + time + "s)");
                    // Reposting stops once time reaches 0: starting from 60, the sixtieth tick
                    // shows 0, restores the label and re-enables the button.
                    if (time > 0) {
                        Message message = mHandler.obtainMessage(1);
                        mHandler.sendMessageDelayed(message, 1000);
                    } else {
                        ivGetCode.setText("获取验证码");
                        ivGetCode.setEnabled(true);
                        ivGetCode.setTextColor(Color.rgb(24, 65, 107));
                    }
                    break;
            }
        }
    };

    /**
     * @Title: requestGetCode
     * @Description: 获得验证码
     */
    public void requestGetCode(String phone) {
        HttpParams params = new HttpParams();
        params.putParams("MobileNo", phone);
        request.doQuestByPostMethod(Constants.API_NAME_GET_CODE, params, new HttpCallBackListener() {

            @Override
            public void requestSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // the response must carry a Uuid; its value is not logged
                    jsonObject.getString("Uuid");
                    Log.e("KKK", "code received");
                    // The countdown starts only after the response parses and contains Uuid; a
                    // JSONException is only printed, leaving the button enabled.
                    mHandler.sendEmptyMessage(0);
                    // The button is greyed and disabled here and stays so until the countdown's
                    // final tick re-enables it.
                    ivGetCode.setEnabled(false);
                    ivGetCode.setTextColor(Color.rgb(153, 153, 153));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                // Server or network failures are only shown as a toast, so the button stays
                // enabled for another try.
                MUtils.toast(context, errorMsg);
            }
        });
    }

    /**
     * @Title: requestLogin
     * @Description: 登陆
     */
    public void requestLogin(String phone, String uuid) {
        HttpParams params = new HttpParams();
        String geTuiChannelId = SPUtil.getStringContent(context, SPUtil.NAME_SPLASH1, "channelId");
        String jPushChannelId = SPUtil.getStringContent(context, SPUtil.NAME_SPLASH1, "registerId");
        LogUtils.e("channelId--->  " + SPUtil.getStringContent(context, SPUtil.NAME_SPLASH1, "channelId"));
        // DeviceBuildId and DeviceToken both carry the same "channelId#registerId" pair read from
        // the NAME_SPLASH1 preferences.
        params.putParams("DeviceBuildId", geTuiChannelId + "#" + jPushChannelId);
        params.putParams("DeviceExp", Build.MODEL);
        params.putParams("DeviceToken", geTuiChannelId + "#" + jPushChannelId);
        params.putParams("MobileNo", phone);
        params.putParams("VerificationCode", uuid);
        params.putParams("DeviceType", "2");
        request.doQuestByPostMethod(Constants.API_NAME_MSG_LOGIN, params, new HttpCallBackListener() {

            @Override
            public void requestSuccess(String data) {
                Gson gson = new Gson();
                // The whole response body is parsed as ClientSideLoginInfo and persisted before
                // the screen closes.
                loginInfo = gson.fromJson(data, ClientSideLoginInfo.class);
                LogUtil.e("test_i", "login   -->success");
                UserLoginInfoShared.setLoginInfo(ClientSideLoginActivity.this.context, loginInfo);
                if (startIntent != null) {
                    int startType = startIntent.getIntExtra("page_type", 0);
                    // page_type 301 returns 1281 and 302 returns 1282; any other value, or a
                    // missing extra (default 0), sets no result, so the caller gets Android's
                    // default RESULT_CANCELED.
                    if (startType == 301) {
                        setResult(1281);
                    } else if (startType == 302) {
                        setResult(1282);
                    }
                }
                finish();
                // The exit animation is applied right after finish so that the screen closes with
                // activity_close.
                context.overridePendingTransition(0, R.anim.activity_close);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                Log.i("test_i", "errorNo   " + errorNo + "errorMsg   " + errorMsg);
                Toast.makeText(ClientSideLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all queued messages stops the countdown from updating views after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        loginInfo = null;
    }

    @Override
    public void onBackPressed() {
        setResult(1024);
        finish();
    }

}
