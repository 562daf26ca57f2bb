// Stand-in for the Facebook SDK's ShareApi: posting needs a signed-in Facebook account, which the stand-in never has.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {
    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("No Facebook account is signed in"));
    }
}
