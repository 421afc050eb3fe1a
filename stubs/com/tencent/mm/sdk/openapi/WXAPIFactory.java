// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served; real payment
// needs the WeChat app and server). The handle it makes acts as on a device without WeChat:
// registerApp succeeds, sendReq sends nothing and returns false, so an order stays unpaid.
// createWXAPI does not touch the context (the app calls it in a field initializer).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
