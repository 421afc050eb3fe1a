/*
 * Records push keys as seen in a private preferences file, storing each key with the marker value
 * "NOTHING", and answers whether a key was already recorded. A key that was never stored reads
 * back as the empty default and counts as unseen.
 */
package com.solsator.cancan;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPushUtils {
    private static final String pushFileName = "my_push_file_name";
    public static void putPushInfo(Context context , String pushInfo){
        SharedPreferences sp = context.getSharedPreferences(pushFileName , Context.MODE_PRIVATE);
        // commit() writes to disk before returning, so the mark survives an app restart.
        sp.edit().putString(pushInfo, "NOTHING").commit();
    }

    public static String getPushInfo(Context context , String pushInfo){
        SharedPreferences sp = context.getSharedPreferences(pushFileName , Context.MODE_PRIVATE);
        String resultStr = sp.getString(pushInfo, "");
        if("NOTHING".equals(resultStr)){
            return pushInfo;
        }
        return null;
    }

    public static boolean isExistPushInfo(Context context , String pushInfo){
        SharedPreferences sp = context.getSharedPreferences(pushFileName , Context.MODE_PRIVATE);
        String resultStr = sp.getString(pushInfo, "");
        if("NOTHING".equals(resultStr)){
            return true;
        }
        return false;
    }
}
