/*
 * Shares an image to a fixed package through the inherited targeted ACTION_SEND intent.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class WeChatShareTarget extends ShareTarget {
    @Override
    protected String getPackageName() {
        return "com.tencent.mm";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }
}
