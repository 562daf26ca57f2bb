/*
 * Opens the TuSdk album picker for an activity and passes the picked image to an
 * AlbumResultHandler, which acts on it according to the given AlbumType.
 */
package com.prirovik.pip.album;

import android.app.Activity;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuAlbumComponent;

/**
 * Show the custom album
 */
public class AlbumLauncher {
    public enum AlbumType {
        AlbumTypeMain,
        AlbumTypeBgPhoto,
        AlbumTypePhoto
    }

    public void showAlbum(Activity activity, AlbumType albumType) {
        if (activity == null) {
            return;
        }

        TuAlbumComponent albumCommponent = TuSdkGeeV1.albumCommponent(activity,
                new AlbumResultHandler(this, albumType, activity));
        // Keeps the picker on the album list rather than jumping straight into a photo list.
        albumCommponent.componentOption().albumListOption().setDisableAutoSkipToPhotoList(true);
        albumCommponent.setAutoDismissWhenCompleted(true).showComponent();
    }
}
