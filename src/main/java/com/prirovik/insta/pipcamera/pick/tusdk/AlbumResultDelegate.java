/*
 * Receives the album picker's result and, when it carries a file path, starts the target editor
 * activity with that path under the "photoPath" extra; any other outcome shows the broken-image
 * toast. It marks MainActivity as returning from an editor first, so MainActivity.instance must be
 * set while the picker is open.
 */
package com.prirovik.insta.pipcamera.pick.tusdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.MainActivity;
import com.prirovik.insta.pipcamera.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class AlbumResultDelegate implements TuSdkComponent.TuSdkComponentDelegate {
    final Activity activity;
    final Class targetActivityClass;
    final AlbumLauncher launcher;

    AlbumResultDelegate(AlbumLauncher launcher, Activity activity, Class targetActivityClass) {
        this.launcher = launcher;
        this.activity = activity;
        this.targetActivityClass = targetActivityClass;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // The result, its imageSqlInfo and the path must all be non-null; the error argument is
        // only logged and never decides the branch.
        boolean hasImage = result != null && result.imageSqlInfo != null && result.imageSqlInfo.path != null;
        if (hasImage) {
            TLog.d("onAlbumCommponentReaded: %s | %s", result, error);
            // Set before startActivity so that MainActivity's onResume, on return from the editor,
            // skips the session start.
            MainActivity.instance.returnedFromEditor = true;
            Intent intent = new Intent(activity, targetActivityClass);
            intent.putExtra("photoPath", result.imageSqlInfo.path);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }
}
