// Stand-in for TuSDK's TuSdkHelperComponent, which binds TuSDK's screens to an activity; the stand-ins need no binding.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

public class TuSdkHelperComponent {
    public TuSdkHelperComponent(Activity activity) {
    }
}
