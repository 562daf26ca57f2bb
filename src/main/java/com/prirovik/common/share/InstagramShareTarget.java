/*
 * Sends an image to a single fixed package, relying on the base class's send intent as is.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class InstagramShareTarget extends ShareTarget {
    @Override
    protected String getPackageName() {
        return "com.instagram.android";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }
}
