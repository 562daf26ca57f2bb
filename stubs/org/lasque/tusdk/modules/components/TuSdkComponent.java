// Stand-in for TuSDK's TuSdkComponent: a TuSDK screen that hands its result to a delegate.
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {
    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    protected final Activity activity;
    private final TuSdkComponentDelegate delegate;

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        // the stand-ins' screens always close once they hand on their result
        return this;
    }

    public abstract void showComponent();

    protected void finish(TuSdkResult result) {
        delegate.onComponentFinished(result, null, new TuFragment(activity));
    }
}
