package com.syrazo.pdf.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** The screen's {width, height} in pixels, in the current orientation. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
