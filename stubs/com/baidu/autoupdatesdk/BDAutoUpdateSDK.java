// Stand-in for Baidu's update check (com.baidu.autoupdatesdk, not on Maven Central; the real one
// asks Baidu's server): there is never an update, so no dialog shows and the callback is posted
// to the main looper.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }
}
