/*
 * Holds a path under external storage, computed once when the class loads.
 */
package com.prirovik.common;

import android.os.Environment;

public class StoragePaths {

    public static final String instaPipFolder = Environment.getExternalStorageDirectory().toString() + "/InstaPIP";

}
