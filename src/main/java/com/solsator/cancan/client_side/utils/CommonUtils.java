/*
 * Static helpers for tap debouncing, integer-string checks, decimal formatting and a connectivity
 * check; only the debounce keeps state, in LAST_CLICK_TIME.
 */
package com.solsator.cancan.client_side.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

public class CommonUtils {

    public static long LAST_CLICK_TIME;
    public static String GETUI_ACTION = "com.solsator.cancan.client_side.activity.ClientSideRestaurantDetailActivity1";

    /**
     * Only accepted clicks update LAST_CLICK_TIME, so the one-second window runs from the last
     * accepted click. With a click accepted at 0 ms, a tap at 500 returns true and one at 1200
     * returns false. The field starts at 0, so the first call passes.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - LAST_CLICK_TIME;
        if (0 < timeD && timeD < 1000) { // 如果在1秒内快速点击，忽略
            return true;
        }
        LAST_CLICK_TIME = time;
        return false;
    }

    public static boolean isBigerThanZero(String num) {
        // Throws NumberFormatException for null, blank or non-integer text such as "1.5".
        return Integer.parseInt(num) > 0;
    }

    public static String formatDouble(Double avgtv) {
        // Keeps up to two decimals and drops trailing zeros: 3.14159 gives "3.14" and 2.0 gives
        // "2".
        DecimalFormat df = new DecimalFormat("#####0.##");
        return df.format(avgtv);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
