/*
 * Receives the album picker's result and routes the picked image's path by album type: the main
 * type starts EditorActivity with it, and the other two hand it to the calling EditorActivity.
 */
package com.prirovik.pip.album;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.MainActivity;
import com.prirovik.insta.pipcamera.R;
import com.prirovik.pip.EditorActivity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class AlbumResultHandler implements TuSdkComponent.TuSdkComponentDelegate {
    final AlbumLauncher owner;
    final AlbumLauncher.AlbumType albumType;
    final Activity activity;

    AlbumResultHandler(AlbumLauncher owner, AlbumLauncher.AlbumType albumType, Activity activity) {
        this.owner = owner;
        this.albumType = albumType;
        this.activity = activity;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // A missing result, imageSqlInfo or path shows a broken-image toast and stops, so the
        // branches below can read the path without further null checks.
        if (result == null || result.imageSqlInfo == null || result.imageSqlInfo.path == null) {
            Toast.makeText(activity, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        // The background and photo branches cast activity to EditorActivity, so those two types
        // need a picker that was opened from an EditorActivity, or the cast throws.
        if (AlbumLauncher.AlbumType.AlbumTypeMain.equals(albumType)) {
            TLog.d("onAlbumCommponentReaded: %s | %s", result, error);
            // Reads the static MainActivity.instance, which must already be set or this line
            // throws a NullPointerException.
            MainActivity.instance.returnedFromEditor = true;
            Intent intent = new Intent(activity, EditorActivity.class);
            intent.putExtra("photoPath", result.imageSqlInfo.path);
            activity.startActivity(intent);
        } else if (AlbumLauncher.AlbumType.AlbumTypeBgPhoto.equals(albumType)) {
            ((EditorActivity) activity).prepareBlurSource(result.imageSqlInfo.path);
        } else if (AlbumLauncher.AlbumType.AlbumTypePhoto.equals(albumType)) {
            ((EditorActivity) activity).loadCutImage(result.imageSqlInfo.path);
        }
    }
}
