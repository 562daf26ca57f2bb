/*
 * A ShareTarget whose target package is the string returned below; shareImage adds nothing and
 * only defers to the inherited behaviour.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class MessengerShareTarget extends ShareTarget {
    @Override
    protected String getPackageName() {
        return "com.facebook.orca";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }
}
