/*
 * Shares the last saved image to the target at the tapped list position, after checking that the
 * file still exists.
 */
package com.prirovik.pip;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prirovik.common.share.ShareManager;
import com.prirovik.insta.pipcamera.R;

import java.io.File;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final EditorActivity activity;

    ShareItemClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no saved path, the tap does nothing, not even show a message.
        if (activity.savedPath != null) {
            File shareFile = new File(activity.savedPath);
            if (shareFile.exists()) {
                new ShareManager().shareToTarget(
                        activity,
                        activity.savedPath,
                        activity.sharePopup,
                        activity.shareAdapter.getTarget(position)
                );
            } else {
                // If the file is gone since saving, a not-found toast appears instead of a share
                // attempt.
                Toast.makeText(activity, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
