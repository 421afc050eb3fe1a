// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not on Maven Central): share(params)
// opens Android's share chooser with an ACTION_SEND text/plain intent (subject: the title; text:
// the text, a space and the url) instead of sending to the platform.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;

    Platform(Context context) {
        this.context = context;
    }

    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        send.putExtra(Intent.EXTRA_TEXT, params.text + " " + params.url);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
        }
    }
}
