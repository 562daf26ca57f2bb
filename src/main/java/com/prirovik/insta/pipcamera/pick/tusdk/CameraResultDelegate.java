/*
 * Handles the TuSdk camera callbacks for MainActivity's camera button. The async capture callback
 * saves the captured bitmap under a fixed file name in the app's image folder, then starts the
 * square editor with that file's path as "photoPath". The other capture callback only closes the
 * camera's progress hub and screen. Errors are only logged, and the album request does nothing.
 */
package com.prirovik.insta.pipcamera.pick.tusdk;

import android.content.Intent;
import android.net.Uri;

import com.prirovik.common.StoragePaths;
import com.prirovik.common.util.ImageLoader;
import com.prirovik.insta.pipcamera.MainActivity;
import com.prirovik.instasquare.EditorActivity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

public class CameraResultDelegate implements TuCameraFragment.TuCameraFragmentDelegate {
    /**
     * Called when Error occurred
     *
     * @param lastFragment Fragment
     * @param result       TuSdk Result
     * @param error        error
     */
    @Override
    public void onComponentError(TuFragment lastFragment, TuSdkResult result, Error error) {
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", lastFragment, result, error);
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // Dismisses the hub at once and closes the camera screen with its animation; saving and
        // the editor launch happen in the async callback.
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();
        TLog.d("onTuCameraFragmentCaptured: %s", result);
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
        // Marked before the editor starts, so MainActivity's next onResume skips the session
        // start.
        MainActivity.instance.returnedFromEditor = true;
        ImageLoader.getInstance().init(fragment.getActivity());
        // Current time in milliseconds, passed to saveImage as the image date.
        final long date = System.currentTimeMillis();
        // Every capture uses the same "InstaPIP_temp.jpg" name in StoragePaths.instaPipFolder, and
        // saveImage hands back a Uri for the stored image.
        Uri imageUri = ImageLoader.getInstance().saveImage(fragment.getActivity(),
                fragment.getActivity().getContentResolver(),
                "InstaPIP_temp.jpg",
                date,
                StoragePaths.instaPipFolder,
                "InstaPIP_temp.jpg",
                result.image,
                null);
        Intent newIntent = new Intent(fragment.getActivity(), EditorActivity.class);
        // The Uri is turned back into a file path, matching the path string the album flow passes
        // under the same extra.
        newIntent.putExtra("photoPath", ImageLoader.getInstance().getPath(fragment.getActivity(), imageUri));
        fragment.getActivity().startActivity(newIntent);

        return false; // always return false
    }

    /**
     * Open album
     *
     * @param fragment TuSDK fragment
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {}
}
