// Replacement of xUtils 2.x's LogUtils (com.lidroid.xutils, not on Maven Central): e(msg) writes
// an error line to android.util.Log, tagged with the simple name of the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : LogUtils.class.getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
