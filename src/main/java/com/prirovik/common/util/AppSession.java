/*
 * Static state shared by all screens: the current activity, the analytics-session and load flags,
 * and the callback that shows and hides the loading overlay. loadAd stores the activity as that
 * callback before it requests the interstitial, so onLoadFinished can later hide the overlay on
 * that same activity. Before any loadAd call, onLoadFinished does nothing.
 */
package com.prirovik.common.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovik.insta.pipcamera.MainActivity;

public class AppSession {
    public interface LoadingCallback {
        void showLoading();

        void hideLoading();
    }

    public static LoadingCallback loadingCallback;
    public static Activity currentActivity;
    public static boolean sessionStarted = false;
    public static boolean loadFinished = false;

    public static void init(Activity activity) {
        currentActivity = activity;
    }

    // Shows the loading overlay while the start-up interstitial loads; its end reaches MainHandler as message 2,
    // and a loaded interstitial is shown.
    public static void loadAd(Activity activity) {
        // Throws ClassCastException unless the activity implements LoadingCallback.
        loadingCallback = (LoadingCallback) activity;
        loadingCallback.showLoading();
        InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
                loadEnded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadEnded();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private static void loadEnded() {
        // With no MainActivity instance, the end of loading is dropped.
        if (MainActivity.instance != null) {
            MainActivity.instance.handler.sendEmptyMessage(2);
        }
    }

    public static void onLoadFinished() {
        if (loadingCallback != null) {
            loadingCallback.hideLoading();
        }
    }
}
