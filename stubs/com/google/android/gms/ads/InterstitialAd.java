// Stand-in for Google Mobile Ads' InterstitialAd: it has no ad to give, and says so on the main thread a second
// after it is asked, as an answer over the network would come.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "loadAd: no ad to give");
        new Handler(Looper.getMainLooper()).postDelayed(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), 1000);
    }

    public void show() {
        Log.i("InterstitialAd", "show: no ad to show");
    }
}
