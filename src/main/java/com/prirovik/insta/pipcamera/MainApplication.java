/*
 * Sets up the process once in onCreate, before any activity runs. In this order it turns on TuSdk
 * debug logging and initializes TuSdk, then the Facebook SDK, then Flurry with logging off, then
 * Adjust in production mode. MainActivity's pause and resume feed Adjust, and its session code
 * uses Flurry and Facebook, so these calls have to stay ahead of them.
 */
package com.prirovik.insta.pipcamera;

import android.support.multidex.MultiDexApplication;

import b.a.a.a.d;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;

import org.lasque.tusdk.core.TuSdk;

public class MainApplication extends MultiDexApplication {
    private void initTuSdk() {
        TuSdk.enableDebugLog(true);
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initFlurry() {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    private void initAdjust() {
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        d.a(this, new com.a.a.a_2());
        initTuSdk();
        initFacebook();
        initFlurry();
        initAdjust();
    }
}
