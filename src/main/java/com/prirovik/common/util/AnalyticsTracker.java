/*
 * Logs a Flurry event named "Session " followed by the given activity's simple class name.
 */
package com.prirovik.common.util;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class AnalyticsTracker {
    public static void trackSession(Activity activity) {
        FlurryAgent.logEvent("Session " + activity.getClass().getSimpleName());
    }
}
