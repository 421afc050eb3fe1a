// Stand-in for the JPush client (cn.jpush.android.api, not on Maven Central; the real one needs
// JPush's service and server). All static, no I/O: no message ever arrives. setAliasAndTags posts
// gotResult(0, alias, tags) to a given callback on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
