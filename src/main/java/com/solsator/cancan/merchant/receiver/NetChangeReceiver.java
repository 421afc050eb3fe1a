/*
 * Mirrors connectivity into the shared MyApp.isNetAvailable flag on every broadcast, reading the
 * active network from ConnectivityManager. When the network comes back after an offline result was
 * recorded, it reinitializes the push manager and broadcasts Constants.MERCHANT_INFO_MSG with type
 * 1.
 */
package com.solsator.cancan.merchant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.utils.Constants;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.util.LogUtils;

public class NetChangeReceiver extends BroadcastReceiver {
	/**
	 * Set by each offline outcome and cleared after the recovery broadcast, so recovery runs once
	 * per outage; it starts false, so a first online broadcast does nothing extra.
	 */
	private boolean isFlag = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isAvailable()) {
					// 有网状态
					// 将状态改变为可用
					MyApp.isNetAvailable = true;
					if (isFlag) {
						PushManager.getInstance().initialize(context);
						Intent intent1 = new Intent(Constants.MERCHANT_INFO_MSG);
						intent1.putExtra("type", 1);
						context.sendBroadcast(intent1);
						isFlag=false;
					}
				} else {
					// 无网状态
					// 将状态改变为不可用
					isFlag = true;
					MyApp.isNetAvailable = false;
				}
			} else {
				isFlag = true;
				// 无网状态
				// 将状态改变为不可用
				MyApp.isNetAvailable = false;
			}
		} else {
			isFlag = true;
			// 无网状态
			// 将状态改变为不可用
			MyApp.isNetAvailable = false;
		}
		LogUtils.e("是否掉过线  ---->  "+isFlag);
	}
}
