/*
 * Text view that picks its regular typeface from the saved language. If the stored language equals
 * "fa", ignoring case, it uses the regular font for Persian; otherwise it uses the English regular
 * font. Each constructor applies this once.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RegularFontTextView extends AppCompatTextView {

    public RegularFontTextView(Context context) {
        super(context);
        changeFont(context);
    }

    public RegularFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public RegularFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        changeFont(context);
    }

    private void changeFont(Context context) {
        // If no language is saved, this reads an empty string, which does not match, so the
        // English font is used.
        if (SPManager.loadPreferencesStr(context, Constants.CURRENT_LANGUAGE).toLowerCase().equalsIgnoreCase(Constants.PERSIAN))
            this.setTypeface(FontUtil.getInstance(context).getRegularFont());
        else
            this.setTypeface(FontUtil.getInstance(context).getRegularEnFont());
    }

}
