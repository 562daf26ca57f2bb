/*
 * Routes an image to one fixed package, using the base class's send logic without changes.
 */
package com.prirovik.common.share;

import android.app.Activity;

public class WhatsAppShareTarget extends ShareTarget {

    @Override
    protected String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        super.shareImage(activity, filePath);
    }
}
