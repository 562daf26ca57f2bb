// Stand-in for the Facebook SDK's FacebookSdk: the SDK can't be reached here; it keeps the app's context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Before sdkInitialize this gives null in this stub, unlike the Facebook SDK, which throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
