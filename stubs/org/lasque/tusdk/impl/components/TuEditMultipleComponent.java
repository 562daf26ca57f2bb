// Stand-in for TuSDK's multi-edit image editor, which can't be had here: it hands back a copy of the image it was given.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent {
    private final Option option = new Option();
    private Bitmap image;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public Option componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    @Override
    public void showComponent() {
        TuSdkResult result = new TuSdkResult();
        result.image = image.copy(Bitmap.Config.ARGB_8888, true);
        finish(result);
    }

    public static class Option {
        private final EditOption editOption = new EditOption();

        public EditOption editMultipleOption() {
            return editOption;
        }
    }

    public static class EditOption {
        public void setSaveToAlbum(boolean save) {
            // the stand-in writes no file either way
        }

        public void setSaveToTemp(boolean save) {
            // the stand-in writes no file either way
        }
    }
}
