/*
 * Checks ImageLoader's decoding of files in Robolectric's external storage: a pixel limit must
 * shrink the decoded bitmap, and an EXIF orientation tag must turn it upright.
 */
package com.prirovik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.prirovik.EditorTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final ImageLoader loader = ImageLoader.getInstance();

    @Test
    public void loadBitmapSubsamplesToMaxPixels() throws Exception {
        File photo = EditorTestSupport.write(Environment.getExternalStorageDirectory(), "big.png", 400, 300, Color.RED);
        Bitmap whole = loader.loadBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 0);
        assertEquals(400, whole.getWidth());
        // The photo has 400 × 300 = 120000 pixels; halving each side gives 200 × 150 = 30000,
        // exactly the limit. So the test expects width 200 and a pixel count within the limit,
        // while limit 0 above kept the full 400.
        Bitmap small = loader.loadBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 200 * 150);
        assertTrue(small.getWidth() * small.getHeight() <= 200 * 150);
        assertEquals(200, small.getWidth());
    }

    @Test
    public void loadBitmapTurnsPictureUprightByExif() throws Exception {
        Bitmap sideways = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        sideways.eraseColor(Color.GREEN);
        Uri uri = loader.saveImage(RuntimeEnvironment.getApplication(), null, "side", 0,
                Environment.getExternalStorageDirectory().getPath(), "side.jpg", sideways, null);
        ExifInterface exif = new ExifInterface(loader.getPath(RuntimeEnvironment.getApplication(), uri));
        // A 90° rotation tag on a 60 × 40 picture means it must come back 40 wide and 60 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = loader.loadBitmap(RuntimeEnvironment.getApplication(), uri, 0);
        assertEquals(40, upright.getWidth());
        assertEquals(60, upright.getHeight());
    }
}
