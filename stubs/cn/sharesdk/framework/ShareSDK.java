// Stand-in for ShareSDK (cn.sharesdk.framework, Mob's SDK, not on Maven Central; the real one
// talks to Mob's and the platforms' servers). initSDK does nothing; getPlatform gives a Platform
// whose share opens Android's share chooser, so nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context);
    }
}
