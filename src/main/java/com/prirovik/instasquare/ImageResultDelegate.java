/*
 * Takes a TuSdk component's result and swaps the editor's photo. The new bitmap is shown in
 * photoImageView and kept in photoBitmap, and both the photo view and the main view are redrawn. A
 * null result or image shows the broken-image toast and keeps the current photo.
 */
package com.prirovik.instasquare;

import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class ImageResultDelegate implements TuSdkComponent.TuSdkComponentDelegate {
    final EditorActivity editor;

    ImageResultDelegate(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        if (result != null && result.image != null) {
            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
            editor.photoImageView.setImageBitmap(result.image);
            editor.photoBitmap = result.image;
            editor.photoImageView.invalidate();
            editor.editorMainView.invalidate();
        } else {
            // The toast takes the last fragment's activity as its context, so lastFragment must be
            // non-null on this path.
            Toast.makeText(lastFragment.getActivity(), R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }
}
