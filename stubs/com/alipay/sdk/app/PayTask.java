// Stand-in for Alipay's PayTask (com.alipay.sdk.app, not on Maven Central; the real one needs the
// Alipay app or page and Alipay's server). pay always answers "not paid" (6001, user cancelled);
// nothing makes it answer paid (a test that needs that shadows this class in test code).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public String getVersion() {
        return "15.0.0 (stand-in)";
    }
}
