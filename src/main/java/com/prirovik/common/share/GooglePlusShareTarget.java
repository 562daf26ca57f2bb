/*
 * Sends an image to one fixed package by reusing ShareTarget's targeted send intent unchanged.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class GooglePlusShareTarget extends ShareTarget {
    @Override
    protected String getPackageName() {
        return "com.google.android.apps.plus";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }
}
