/*
 * Base class for share targets. Subclasses name a package, and shareImage sends a file-URI image
 * with ACTION_SEND restricted to that package. isInstalled probes the package manager for the same
 * name.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.prirovik.insta.pipcamera.R;

public abstract class ShareTarget {
    protected abstract String getPackageName();

    public void shareImage(Activity activity, String filePath) {
        Uri imageUri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Restricting the intent to one package skips the chooser; if that app cannot take the
        // intent, the launch throws and the toast is shown.
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isInstalled(Activity activity){
        boolean isInstalled = false;

        PackageManager manager = activity.getPackageManager();
        try {
            // Any exception, such as the one thrown for an absent package, leaves the flag false.
            manager.getApplicationInfo(getPackageName(), 0);
            isInstalled = true;
        } catch (Exception e) {
        }

        return isInstalled;
    }
}
