/*
 * Holds the app's custom permission name strings as constants, grouped in the nested permission
 * class.
 */
package com.solsator.cancan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solsator.cancan.permission.JPUSH_MESSAGE";

        /** 个推SDK权限 */
        public static final String cancan="getui.permission.GetuiService.com.solsator.cancan";
    }
}
