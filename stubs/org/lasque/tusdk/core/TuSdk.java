// Stand-in for TuSDK (not served): it logs how it is started.
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

public class TuSdk {
    public static void enableDebugLog(boolean enabled) {
        Log.i("TuSdk", "enableDebugLog " + enabled);
    }

    public static void init(Context context, String appKey) {
        Log.i("TuSdk", "init " + appKey);
    }
}
