/*
 * Click handler for the square editor's saved-picture thumbnail. It does nothing until savedPath
 * is set, then asks the system to view that file as an image, and shows the broken-image toast if
 * no activity can start.
 */
package com.prirovik.instasquare;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

import java.io.File;

class ShareButtonListener implements View.OnClickListener {
    final EditorActivity editor;

    ShareButtonListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if (editor.savedPath == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(editor.savedPath)), "image/*");
        try {
            editor.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(editor, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }
}
