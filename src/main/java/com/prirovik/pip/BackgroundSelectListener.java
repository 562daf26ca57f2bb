/*
 * Handles taps on the background choices. Tag 1 opens the album picker for a custom background
 * photo. Any other tag loads a bundled background asset and starts blurring it.
 */
package com.prirovik.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prirovik.common.util.ImageLoader;
import com.prirovik.pip.album.AlbumLauncher;

import java.io.InputStream;

class BackgroundSelectListener implements View.OnClickListener {

    final EditorActivity activity;

    BackgroundSelectListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deactivateStickerViews();
        // The view's tag must be an Integer, or the unboxing cast throws; for example, tag 3 maps
        // to images/bg/bg_3.jpg.
        int selectedIndex = (Integer) view.getTag();
        if (selectedIndex == 1) {
            // pick a background photo from the album
            activity.albumLauncher.showAlbum(activity, AlbumLauncher.AlbumType.AlbumTypeBgPhoto);
            activity.popMenu.setVisibility(View.GONE);
        } else {
            String path = "images/bg/bg_" + selectedIndex + ".jpg";
            try (InputStream in = activity.getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                activity.blurSourceBitmap = ImageLoader.getInstance().prepareForBlur(bitmap);
                // The task gets no arguments (an empty Void array) and runs on the shared
                // thread-pool executor, so it is not queued behind other serial AsyncTasks.
                activity.new BlurTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception e) {
                Log.e("Exif error", "");
            }
        }
    }


}
