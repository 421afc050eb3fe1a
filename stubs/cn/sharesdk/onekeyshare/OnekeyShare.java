// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, a source drop of Mob's, not on
// Maven Central): show(context) opens Android's share chooser with the title, text and url,
// through the stand-in Platform; the other settings only matter to the real platforms' pages.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        ShareSDK.getPlatform(context, null).share(params);
    }
}
