// Stand-in for TuSDK's album: a list dialog of the picture files in DCIM and Pictures; the one picked is handed on
// by its path, Cancel hands on a result with no picture.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TuAlbumComponent extends TuSdkComponent {
    private final Option option = new Option();

    public TuAlbumComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public Option componentOption() {
        return option;
    }

    @Override
    public void showComponent() {
        final List<File> pictures = new ArrayList<>();
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        String[] names = new String[pictures.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pictures.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    TuSdkResult result = new TuSdkResult();
                    result.imageSqlInfo = new TuSdkResult.ImageSqlInfo();
                    result.imageSqlInfo.path = pictures.get(which).getPath();
                    finish(result);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(new TuSdkResult()))
                .show();
    }

    private static void addPictures(File folder, List<File> pictures) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addPictures(file, pictures);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                pictures.add(file);
            }
        }
    }

    public static class Option {
        private final ListOption listOption = new ListOption();

        public ListOption albumListOption() {
            return listOption;
        }
    }

    public static class ListOption {
        public void setDisableAutoSkipToPhotoList(boolean disable) {
            // the stand-in has one list of pictures and never skips it
        }
    }
}
