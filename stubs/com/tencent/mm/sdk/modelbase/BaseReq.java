// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served; the served opensdk
// uses another package): the base type of a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
