package com.vallelio.tvonline.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards a click on the language dialog to the activity, together with the dialog's two radio
 * buttons, the language this listener applies, and the dialog itself.
 */
public final class BaseDrawerLanguageClickListener implements View.OnClickListener {

    public final BaseDrawerActivity activity;
    public final RadioButton firstButton;
    public final String language;
    public final RadioButton secondButton;
    public final AlertDialog dialog;

    /**
     * Instantiates a new Base drawer language click listener.
     *
     * @param activity     the activity
     * @param firstButton  the first button
     * @param language     the language
     * @param secondButton the second button
     * @param dialog       the dialog
     */
    public BaseDrawerLanguageClickListener(BaseDrawerActivity activity, RadioButton firstButton,
                                    String language, RadioButton secondButton,
                                    AlertDialog dialog) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.language = language;
        this.secondButton = secondButton;
        this.dialog = dialog;
    }

    /**
     * onClick()
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        // The clicked view is passed along as well, so the activity can tell which control fired.
        activity.onLanguageSelected(firstButton, language, secondButton, dialog, view);
    }
}
