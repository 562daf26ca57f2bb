// Stand-in for TuSDK's camera, a device that can't be had here: it captures one blank frame of the screen's size.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
    public interface TuCameraFragmentDelegate {
        void onComponentError(TuFragment lastFragment, TuSdkResult result, Error error);

        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);
    }

    private final TuCameraFragmentDelegate delegate;

    public TuCameraFragment(Activity activity, TuCameraFragmentDelegate delegate) {
        super(activity);
        this.delegate = delegate;
    }

    public void showComponent() {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        TuSdkResult result = new TuSdkResult();
        result.image = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    public void hubDismissRightNow() {
        // the stand-in shows no progress hub
    }

    public void dismissActivityWithAnim() {
        // the stand-in opens no screen of its own
    }
}
