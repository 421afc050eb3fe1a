// Stand-in for Baidu's update-check callback (com.baidu.autoupdatesdk, not on Maven Central):
// called when the check is over.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
