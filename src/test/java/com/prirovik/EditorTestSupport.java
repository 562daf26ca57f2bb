/*
 * Stateless static helpers: write puts test photos on disk for the activities to load, and
 * bitmapOf and spread read back what a view displays. waitFor and confirmExit idle the main looper
 * so that work posted to the main thread, including results handed back from background threads,
 * runs before the checks.
 */
package com.prirovik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

// Test helpers: photos with sharp detail, the bitmap an image view shows, waiting for the editors' background tasks
// and confirming their exit dialog.
public class EditorTestSupport {
    public static File write(File folder, String name, int width, int height, int color) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 8-pixel squares alternate between the given color and black. For example, (0,0)
                // and (8,8) get the color while (8,0) is black, so the picture has hard edges that
                // a blur visibly softens.
                photo.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? color : Color.BLACK);
            }
        }
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // Spread of the red channel over a grid of samples: a blurred picture has a small one.
    public static int spread(Bitmap bitmap) {
        // min starts at the top and max at the bottom, so the first sample sets both; a red and
        // black checkerboard gives 255.
        int min = 255, max = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 3) {
            for (int x = 0; x < bitmap.getWidth(); x += 3) {
                int red = Color.red(bitmap.getPixel(x, y));
                min = Math.min(min, red);
                max = Math.max(max, red);
            }
        }
        return max - min;
    }

    public static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static void confirmExit(Activity editor) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, for about ten seconds in all, then fails if the
        // condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
