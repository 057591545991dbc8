package com.vallelio.tvonline;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/**
 * The README's start command: the host's part. It serves the server stand-in, starts the app from
 * its launcher, lets the splash chain run, follows the activity it starts and prints what the
 * main screen shows. Not part of the test run (the name doesn't match Surefire's patterns).
 */
public class StartApp extends AppHarness {

    @Test
    public void run() throws Exception {
        serve(Boolean.getBoolean("valid"));
        Activity main = start(splashToNext()).get();
        idle();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("Tab " + i + ": " + (tab.getIcon() != null ? "[icon] " : "") + tab.getText() + (tab.isSelected() ? "  (selected)" : ""));
        }
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible() && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycleView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View card = list.getChildAt(i);
                    System.out.println("  Card: " + ((TextView) card.findViewById(R.id.textTitle)).getText()
                            + " / " + ((TextView) card.findViewById(R.id.textDesc)).getText());
                }
            }
        }
    }
}
