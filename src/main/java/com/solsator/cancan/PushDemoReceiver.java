/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra. A payload
 * broadcast is decoded as JSON. An Order message becomes a key that is checked and recorded
 * through MyPushUtils, so each key acts at most once, and is then either rebroadcast to in-app
 * listeners or used to open CallActivity. A client ID broadcast stores the ID in preferences and
 * in MyApp.merchantLoginInfo and, for a logged-in user, posts it with the stored registerId to two
 * server APIs. Receipt broadcasts are only logged. MyApp.onCreate must have run first, since
 * merchantLoginInfo is read from its static field.
 */
package com.solsator.cancan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.bean.AppPushBean;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.CommonUtils;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.SPUtil;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.solsator.cancan.merchant.activity.CallActivity;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/**
 * 接收个推的广播消息: 透传数据、ClientID、第三方回执
 */
public class PushDemoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Action codes other than the three handled here fall to default and are ignored.
        switch (bundle.getInt("action")) {
        case 10001:
            // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");

            String taskid = bundle.getString("taskid");
            LogUtils.e("taskid---> " + taskid);
            String messageid = bundle.getString("messageid");

            // A null payload skips processing; taskid and messageid are read, but only taskid is
            // logged.
            if (payload != null) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String data = new String(payload);
                
                Log.e("PPP", "个推收到消息...." + data);

                processCustomMessage(context, data);
            }
            break;
        case 10002:
            // 获取ClientID(CID)，并上传到服务器
            String cid = bundle.getString("clientid");
            LogUtils.e("clientid -- " + cid);
            SPUtil.saveContent(context, SPUtil.NAME_SPLASH1, "channelId", cid);
            MyApp.merchantLoginInfo.setChannelId(cid);
            savaGeTuiChannelId(context, cid);
            break;
        case 10006:
            // 第三方回执
            String appid = bundle.getString("appid");
            String feedbackTaskId = bundle.getString("taskid");
            String actionid = bundle.getString("actionid");
            String result = bundle.getString("result");
            long timestamp = bundle.getLong("timestamp");
            LogUtils.e("GetuiSdkDemo ---> appid = " + appid);
            LogUtils.e("GetuiSdkDemo ---> taskid = " + feedbackTaskId);
            LogUtils.e("GetuiSdkDemo ---> actionid = " + actionid);
            LogUtils.e("GetuiSdkDemo ---> result = " + result);
            LogUtils.e("GetuiSdkDemo ---> timestamp = " + timestamp);
            break;

        default:
            break;
        }
    }

    /**
     * 处理个推消息: 转发广播 or 跳转页面
     */
    private void processCustomMessage(Context context, String message) {
        // Any parse failure, including a missing type, order, OpType or OrderNo key, is caught
        // below and printed, so the message is dropped without being recorded as seen.
        try {
            JSONObject jsonObj = new JSONObject(message);
            /**
             * type : Order---订单
             * order.OpType：MC、MR 转发广播，OS 打开来电页面
             */
            String pushType = jsonObj.getString("type");
            // Messages of any other type are ignored.
            if ("Order".equals(pushType)) {
                AppPushBean pushBean = new AppPushBean();
                pushBean.setType(pushType);
                JSONObject orderObj = jsonObj.getJSONObject("order");
                
                String opType = orderObj.getString("OpType");
                String orderNo = orderObj.getString("OrderNo");
                pushBean.setOrderNo(orderNo);
                pushBean.setOpType(opType);
                // The key joins type, order number and op type; for example, type "Order", OrderNo
                // "A1" and OpType "MC" give "Order&A1&MC".
                String pushInfo = pushBean.toString();
                // The key is checked once without the lock to skip known keys cheaply, then again
                // inside the lock on MyApp.class, so two concurrent deliveries of the same key
                // cannot both act.
                if(!MyPushUtils.isExistPushInfo(context, pushInfo)){
                    synchronized (MyApp.class) {
                        if(!MyPushUtils.isExistPushInfo(context, pushInfo)){
                            // The key is marked before acting, so if the broadcast or the activity
                            // start fails, it is still recorded and the same order event is never
                            // handled again. An op type other than MC, MR or OS is recorded but
                            // does nothing.
                            MyPushUtils.putPushInfo(context, pushInfo);
                            if("MC".equals(opType) || "MR".equals(opType)){
                                Intent clientIntent = new Intent();
                                clientIntent.setAction(CommonUtils.GETUI_ACTION);
                                // Listeners receive the raw JSON text plus an int extra "type" of
                                // 1.
                                clientIntent.putExtra("message", message);
                                clientIntent.putExtra("type", 1);
                                context.sendBroadcast(clientIntent);
                            }else if("OS".equals(opType)){
                               
                                Intent intent = new Intent();
                                intent.setClass(context.getApplicationContext(),  CallActivity.class);
                                // CallActivity gets only the order object serialized back to JSON,
                                // not the whole message.
                                intent.putExtra(Constants.PUSH_MSG_ORDER, orderObj.toString());
                                // This flag is required to start an activity from a receiver's
                                // context, which is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存个推channelId 到服务器： 用于给该用户推送信息 <br/>
     */
    private void savaGeTuiChannelId(Context context, String channelId) {
        SPUtil.saveContent(context, SPUtil.NAME_SPLASH1,
                "channelId", channelId);
        String jpushId = SPUtil.getStringContent(context,
                SPUtil.NAME_SPLASH1, "registerId");
        // Both IDs are combined as "cid#registerId", for example "abc#xyz". The upload happens
        // only when a user is logged in; otherwise the ID is only saved locally.
        String sp = channelId + "#" + jpushId;
        if (UserLoginInfoShared.hasLogin(context)) {
        	HttpRequest request = new HttpRequest(context);
            String apiName = Constants.API_NAME_MEMBER_UPDATEUSER;
            HttpParams params = new HttpParams();
            params.putParams("DeviceBuildId", sp);
            params.putParams("DeviceType", 2);
            params.putParams("Mobile", CommonSPUtils.getString(context, "loginInfo", "Mobile", ""));
            // Both APIs receive the same params through one HttpRequest, and neither result is
            // acted on beyond logging.
            request.doQuestByPostMethod(apiName, params,
            		new HttpCallBackListener() {

                        @Override
                        public void requestSuccess(String data) {
                        	Log.e("PPP", data);
                        }

                        @Override
                        public void requestFailed(String errorNo,
                                String errorMsg) {
                        	Log.e("PPP", "errorNo:" + errorNo + ",errorMsg:" + errorMsg);
                        }
                    });
            
            apiName = Constants.API_NAME_UPDATE_MERCHANT_INFO;
            request.doQuestByPostMethod(apiName, params,
            		new HttpCallBackListener() {

                        @Override
                        public void requestSuccess(String data) {
                        	Log.e("PPP", data);
                        }

                        @Override
                        public void requestFailed(String errorNo,
                                String errorMsg) {
                        	Log.e("PPP", "errorNo:" + errorNo + ",errorMsg:" + errorMsg);
                        }
                    });
        }
        
    }
}
