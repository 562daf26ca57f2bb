/*
 * Shares a local image file through the Facebook SDK. The two-argument constructor builds a
 * ShareDialog tied to a result callback from the caller, and records whether the dialog can show
 * photo content. shareImage wraps the path as a file URI in a one-photo content object. It then
 * either shows the dialog or, when the dialog cannot be shown, posts directly through ShareApi and
 * reports to the same callback.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.prirovik.insta.pipcamera.R;

public class FacebookShareTarget extends ShareTarget {

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;
    private boolean canShowDialog;

    /**
     * The factory builds this form only to run the installed check, which leaves the dialog,
     * callback and flag unset. ShareManager therefore shares through an instance built by the
     * caller.
     */
    public FacebookShareTarget () {

    }

    public FacebookShareTarget(Activity activity, FacebookCallback<Sharer.Result> shareCallback) {
        callbackManager = CallbackManager.Factory.create();
        callback = shareCallback;

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, callback);

        // Checked once at construction; when it is false, shareImage falls back to ShareApi.
        canShowDialog = ShareDialog.canShow(SharePhotoContent.class);
    }

    @Override
    protected String getPackageName() {
        return "com.facebook.katana";
    }

    @Override
    public void shareImage(Activity activity, String filePath) {
        if (TextUtils.isEmpty(filePath)){
            Toast.makeText(activity.getApplicationContext(), R.string.share_image_not_found,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Uri imageUri = Uri.parse("file://" + filePath);

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        if (canShowDialog) {
            shareDialog.show(content);
        }else {
            Toast.makeText(activity.getApplicationContext(), R.string.share_title_sharing,
                    Toast.LENGTH_SHORT).show();
            ShareApi.share(content, callback);
        }
    }

    @Override
    public boolean isInstalled(Activity activity){
        // Always true, so this entry is listed whether or not the app is present.
        return true;
    }
}
