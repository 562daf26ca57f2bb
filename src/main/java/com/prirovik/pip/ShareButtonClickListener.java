package com.prirovik.pip;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

import java.io.File;

class ShareButtonClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ShareButtonClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.savedPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(activity.savedPath)), "image/*");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // ActivityNotFoundException, thrown when no viewer resolves the intent, ends up here.
            Toast.makeText(activity, R.string.error_image_broken, Toast.LENGTH_SHORT).show();
        }
    }
}
