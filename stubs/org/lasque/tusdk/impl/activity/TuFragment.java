// Stand-in for TuSDK's TuFragment: the screen a TuSDK result comes from, here only its activity.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;

public class TuFragment {
    private final Activity activity;

    public TuFragment(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
