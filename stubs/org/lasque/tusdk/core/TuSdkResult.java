// Stand-in for TuSDK's TuSdkResult: the picture a TuSDK screen hands back, as a bitmap or as a file path.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

public class TuSdkResult {
    public Bitmap image;
    public ImageSqlInfo imageSqlInfo;

    public static class ImageSqlInfo {
        public String path;
    }
}
