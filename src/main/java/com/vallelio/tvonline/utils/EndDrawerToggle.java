/*
 * Builds a toolbar button that opens or closes the end-side drawer and keeps its hamburger/arrow
 * icon and accessibility label in step with the drawer. Slide, open and close events all pass
 * through setPosition, where 0 means closed and 1 means fully open. The constructor does not
 * register the object, so the caller must add it to the DrawerLayout as a listener. syncState sets
 * the icon from the drawer's current state.
 */
package com.vallelio.tvonline.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vallelio.tvonline.R;

/**
 * A drawer toggle for a drawer at the end side: a button at the toolbar's end that opens or
 * closes the drawer and shows its state as a hamburger / arrow.
 */
public class EndDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final DrawerArrowDrawable arrowDrawable;
    private final ImageButton toggleButton;
    private final String openDescription;
    private final String closeDescription;

    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                           int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.openDescription = activity.getString(openDescription);
        this.closeDescription = activity.getString(closeDescription);
        arrowDrawable = new DrawerArrowDrawable(toolbar.getContext());
        arrowDrawable.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_END);
        toggleButton = new ImageButton(toolbar.getContext(), null, R.attr.toolbarNavigationButtonStyle);
        toggleButton.setImageDrawable(arrowDrawable);
        toggleButton.setOnClickListener(v -> toggle());
        // The END gravity places the button at the toolbar's end edge, the same side as the drawer
        // it controls.
        toolbar.addView(toggleButton, new Toolbar.LayoutParams(Gravity.END));
    }

    private void toggle() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void syncState() {
        setPosition(drawerLayout.isDrawerOpen(Gravity.END) ? 1f : 0f);
    }

    private void setPosition(float position) {
        // Only a fully open drawer mirrors the arrow and gets the close label. A partial slide
        // offset such as 0.4 sets progress 0.4, leaves the arrow unmirrored and keeps the open
        // label.
        arrowDrawable.setVerticalMirror(position == 1f);
        arrowDrawable.setProgress(position);
        toggleButton.setContentDescription(position == 1f ? closeDescription : openDescription);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Offsets outside 0..1 are clamped before use, so the progress never leaves that range.
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        setPosition(1f);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        setPosition(0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
