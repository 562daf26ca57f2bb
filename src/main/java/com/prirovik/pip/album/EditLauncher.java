/*
 * Opens the TuSdk multi-tool editor on a bitmap and reports to the caller's delegate, with saving
 * to the album and to temp storage both turned off.
 */
package com.prirovik.pip.album;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Show the custom editor
 */
public class EditLauncher {
    /**
     * Stays null until a showEditor call gets past the null check, and each such call replaces it
     * with a new helper.
     */
    public TuSdkHelperComponent helperComponent;

    public void showEditor(Activity activity, Bitmap bitmap, TuSdkComponent.TuSdkComponentDelegate delegate) {
        // A null activity or bitmap returns quietly, so neither the helper nor the editor is
        // created.
        if (activity == null || bitmap == null) {
            return;
        }

        helperComponent = new TuSdkHelperComponent(activity);
        TuEditMultipleComponent editMultiCommponent = TuSdkGeeV1.editMultipleCommponent(activity,
                delegate);
        editMultiCommponent.componentOption().editMultipleOption().setSaveToAlbum(false);
        editMultiCommponent.componentOption().editMultipleOption().setSaveToTemp(false);

        editMultiCommponent.setImage(bitmap).setAutoDismissWhenCompleted(true).showComponent();
    }
}
