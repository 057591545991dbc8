/*
 * Caches the display's pixel width and height from the first context passed to getInstance and
 * returns integer percentages of them. Later contexts are ignored, so a later size change is not
 * seen.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, read once from the first context.
 */
public class ScreenDimens {

    private static ScreenDimens ourInstance;
    private final int width;
    private final int height;

    private ScreenDimens(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static ScreenDimens getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ScreenDimens(context);
        }
        return ourInstance;
    }

    public int getPercentWidth(int percent) {
        // Integer math truncates: a 1080-pixel width at 33 percent gives 35640 / 100 = 356.
        return width * percent / 100;
    }

    public int getPercentHeight(int percent) {
        return height * percent / 100;
    }
}
