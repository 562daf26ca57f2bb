/*
 * Reads the context's display metrics and also stores them in a public static field, which stays
 * null until the first call.
 */
package com.prirovik.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static DisplayMetrics displayMetrics;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics;
    }
}
