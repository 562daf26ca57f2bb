/*
 * Shares the editor's saved image to the target picked in the share list; the list position
 * selects the target from shareAdapter.
 */
package com.prirovik.instasquare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prirovik.common.share.ShareManager;
import com.prirovik.insta.pipcamera.R;

import java.io.File;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final EditorActivity editor;

    ShareItemClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long l) {
        // Nothing happens while savedPath is null, and a path whose file is gone shows the
        // image-not-found toast instead.
        if (editor.savedPath != null) {
            File file = new File(editor.savedPath);
            if (file.exists()) {
                // A new ShareManager is made on each tap and given the editor, the path, the share
                // dialog and the chosen target.
                ShareManager shareManager = new ShareManager();
                shareManager.shareToTarget(editor, editor.savedPath, editor.shareDialog, editor.shareAdapter.getTarget(position));
            } else {
                Toast.makeText(editor, R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
