// Stand-in for the Getui push client (com.igexin.sdk, not on Maven Central; the real one needs
// native code and Getui's server). initialize does nothing here; getClientid gives the client id
// from the setting stub.getui.cid, or null (as the SDK does before it has registered).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return System.getProperty("stub.getui.cid");
    }
}
