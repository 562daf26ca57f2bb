// Stand-in for Google Mobile Ads' banner AdView: there is no ad to show here; it logs the request.
package com.google.android.gms.ads;

import android.util.Log;

public class AdView {
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd: no ad to show");
    }
}
