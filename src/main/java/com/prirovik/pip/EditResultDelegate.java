/*
 * Takes the result of a TuSDK editing component. When an image comes back, it becomes the editor's
 * current photo and the views are redrawn; otherwise a broken-image toast is shown.
 */
package com.prirovik.pip;

import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class EditResultDelegate implements TuSdkComponent.TuSdkComponentDelegate {

    final EditorActivity activity;

    EditResultDelegate(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // Both the result and its image must be non-null; a result with no image counts as a
        // failure.
        if (result != null && result.image != null) {
            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);

            // 组件关闭时调用
            activity.cutImageView.setImageBitmap(result.image);

            // Kept in photoBitmap so that later steps, such as choosing another mask, reuse the
            // edited image.
            activity.photoBitmap = result.image;
            // 强制刷新 UI
            activity.cutImageView.invalidate();
            activity.editorMainView.invalidate();
        } else {
            Toast.makeText(lastFragment.getActivity(), R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }
}
