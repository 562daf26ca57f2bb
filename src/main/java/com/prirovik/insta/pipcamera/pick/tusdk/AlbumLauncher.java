/*
 * Opens the TuSdk album picker over a given activity and hands the picked photo to an
 * AlbumResultDelegate, which starts the chosen editor class.
 */
package com.prirovik.insta.pipcamera.pick.tusdk;

import android.app.Activity;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuAlbumComponent;

public class AlbumLauncher {
    public void launchAlbum(Activity activity, Class targetActivityClass) {
        // A null activity opens nothing.
        if (activity == null) return;

        TuAlbumComponent albumCommponent = TuSdkGeeV1.albumCommponent(activity,
                new AlbumResultDelegate(this, activity, targetActivityClass));

        // 相册选择
        albumCommponent.componentOption().albumListOption().setDisableAutoSkipToPhotoList(true);
        // Auto-dismiss is set before showing, so the picker closes itself when the pick completes.
        albumCommponent.setAutoDismissWhenCompleted(true).showComponent();
    }
}
