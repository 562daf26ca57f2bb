// Stand-in for the crash reporter com.analytics.crash.Analytics: it logs the exceptions it is told of.
package com.analytics.crash;

import android.util.Log;

public class Analytics {
    private static final Analytics instance = new Analytics();

    public final Reporter reporter = new Reporter();

    public static Analytics getInstance() {
        return instance;
    }

    public static class Reporter {
        public void logException(Throwable throwable) {
            Log.e("Analytics", "exception", throwable);
        }
    }
}
