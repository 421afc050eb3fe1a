// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served): the handle through
// which the app registers and sends requests to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
