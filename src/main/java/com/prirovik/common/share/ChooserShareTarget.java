/*
 * Shares an image through the system app chooser instead of one fixed app. It always reports
 * itself as available, so the chooser entry can always be offered.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

public class ChooserShareTarget extends ShareTarget {

    @Override
    protected String getPackageName() {
        // Same string as ShareTargetFactory.PACKAGE_CHOOSER; it is never set on the intent and
        // only identifies this entry.
        return "OTHERS_PACKAGE_NAME";
    }

    // Lets the user pick any app that accepts an image instead of a fixed package
    @Override
    public void shareImage(Activity activity, String filePath) {
        String title = activity.getResources().getString(R.string.share_with);
        Uri imageUri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isInstalled(Activity activity){
        // There is no package to look up, so this target always counts as installed.
        return true;
    }
}
