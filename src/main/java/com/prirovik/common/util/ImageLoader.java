/*
 * A single shared instance decodes pictures from content uris and assets, shrinks bitmaps for
 * blurring and writes JPEG files. Loading reads the uri up to three times: once for bounds, once
 * for pixels, once for the EXIF orientation. init must set the content resolver before decode
 * runs, which loadBitmap ensures by calling it itself.
 */
package com.prirovik.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageLoader {
    // Longest side of a bitmap prepared for blurring: the blur is shown scaled up, so detail is not needed.
    private static final int BLUR_SIZE = 240;
    /**
     * Created eagerly, so getInstance never returns null, but its resolver is unset until init.
     */
    private static final ImageLoader instance = new ImageLoader();

    private ContentResolver contentResolver;

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Using the application context's resolver avoids keeping a reference to the caller, such as
     * an activity.
     */
    public void init(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    // Decodes the picture behind the uri, subsampled to at most maxPixels (0: no limit) and turned upright by its EXIF.
    public Bitmap loadBitmap(Context context, Uri uri, int maxPixels) throws IOException {
        // Calling init here lets loadBitmap work even if init was never called elsewhere.
        init(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }
        options.inSampleSize = 1;
        // The sample size doubles until the rounded-up result fits; the long cast keeps the
        // product from overflowing. Example: 4000x3000 with a limit of 3,000,000 gives 12,000,000
        // at 1, then 2000x1500 = 3,000,000 at 2, which is not over the limit.
        while (maxPixels > 0 && (long) divideUp(options.outWidth, options.inSampleSize)
                * divideUp(options.outHeight, options.inSampleSize) > maxPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A new stream is opened because the bounds pass already consumed the previous one.
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }

        int orientation;
        // EXIF is read from a third stream, since the decode streams are closed by now.
        try (InputStream in = contentResolver.openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        } else {
            // Any other orientation, including mirrored ones, returns the decoded bitmap
            // untouched.
            return bitmap;
        }
        // The filter flag smooths pixels while the matrix rotates the bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = contentResolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int divideUp(int value, int divisor) {
        // Integer ceiling division, matching how the sample size shrinks each side: 5 divided by 2
        // gives 3.
        return (value + divisor - 1) / divisor;
    }

    /**
     * Decodes at full size; a failure to open the asset is logged and yields null.
     */
    public Bitmap loadAssetBitmap(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("ImageLoader", "No asset " + assetName, e);
            return null;
        }
    }

    // A mutable ARGB_8888 copy, no larger than BLUR_SIZE on its longest side.
    public Bitmap prepareForBlur(Bitmap bitmap) {
        // Example: 1000x500 gives a scale of 0.24 and so 240x120; bitmaps already within the limit
        // keep a scale of 1.
        float scale = Math.min(1f, (float) BLUR_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is clamped to at least 1 pixel, so a very thin bitmap never gets a zero width
        // or height.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The copy is always mutable and ARGB_8888, whatever the source's configuration.
        return scaled.copy(Bitmap.Config.ARGB_8888, true);
    }

    // Writes the JPEG bytes, or the bitmap as a JPEG, to directory/fileName and has the media scanner index it.
    public Uri saveImage(Context context, ContentResolver cr, String title, long dateTaken, String directory,
                         String fileName, Bitmap source, byte[] jpegData) {
        File file = new File(directory, fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Supplied JPEG bytes are written as they are; only without them is the bitmap
            // compressed at full quality.
            if (jpegData != null) {
                out.write(jpegData);
            } else {
                source.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            Log.e("ImageLoader", "Cannot save " + title, e);
            // On a write error nothing is scanned and the caller gets null.
            return null;
        }
        // dateTaken is used as the file's modification time in milliseconds.
        file.setLastModified(dateTaken);
        // The scan runs asynchronously with no callback, so the returned uri may precede indexing.
        MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, new String[] {"image/jpeg"}, null);
        return Uri.fromFile(file);
    }

    public String getPath(Context context, Uri uri) {
        // Gives the uri's path component, which for a file uri such as those from saveImage is the
        // file path.
        return uri.getPath();
    }
}
