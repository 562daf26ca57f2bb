/*
 * Targets a fixed package with the base send intent but always reports itself as not installed, so
 * ShareManager never lists it.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class TwitterShareTarget extends ShareTarget {
    @Override
    protected String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }

    @Override
    public boolean isInstalled(Activity activity){
        return false;
    }
}
