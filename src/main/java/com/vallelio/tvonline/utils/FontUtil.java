/*
 * Loads four typefaces, regular and bold, each with an English variant, from font resources just
 * once, and hands the same Typeface objects to every caller. The first context passed to
 * getInstance builds the instance, and contexts passed later are ignored. The text view classes
 * choose a getter by the stored language.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.vallelio.tvonline.R;

public class FontUtil {

    private Context context;
    /**
     * Singleton. The application context of the first context passed in is the one that is kept.
     */
    private static FontUtil ourInstance;

    private Typeface font_regular;
    private Typeface font_regular_en;
    private Typeface font_bold;
    private Typeface font_bold_en;

    private FontUtil(Context context) {
        // Keeps only the application context, so the singleton holds no reference to an activity.
        // The fonts are read through the context that was passed in.
        this.context = context.getApplicationContext();

        font_regular = ResourcesCompat.getFont(context, getPathRegularFont());
        font_regular_en = ResourcesCompat.getFont(context, getPathRegularEnFont());
        font_bold = ResourcesCompat.getFont(context, getPathBoldFont());
        font_bold_en = ResourcesCompat.getFont(context, getPathBoldEnFont());
    }

    public static FontUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new FontUtil(context);
        }
        return ourInstance;
    }

    public Typeface getRegularFont() {
        return font_regular;
    }

    public Typeface getRegularEnFont() {
        return font_regular_en;
    }

    public Typeface getBoldFont() {
        return font_bold;
    }

    public Typeface getBoldEnFont() {
        return font_bold_en;
    }


    /**
     * These helpers map each style to its resource id under res/font.
     */
    private int getPathRegularFont() {
        return R.font.regular;
    }

    private int getPathRegularEnFont() {
        return R.font.regularen;
    }

    private int getPathBoldFont() {
        return R.font.bold;
    }

    private int getPathBoldEnFont() {
        return R.font.bolden;
    }
}
