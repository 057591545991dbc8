/*
 * Holds the main screen's pages and their tab titles in two parallel lists, and restyles the tab
 * labels once the tabs exist. addFragment appends to both lists together, so position i in getItem
 * and getPageTitle refers to the same page. getCount is the number of pages added.
 */
package com.vallelio.tvonline.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages with their tab titles. Built with the one-argument constructor, so a
 * page's setMenuVisibility is called whenever it becomes the current page.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Sets the typeface on the text of every tab.
     */
    public void changeTabLayoutFont(TabLayout tabLayout, Typeface typeface) {
        // The TabLayout's first child is taken as the strip of tab views, and each tab view is
        // taken as a ViewGroup. If this runs before tabs are added, it finds no children and
        // changes nothing.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tabView.getChildCount(); j++) {
                View child = tabView.getChildAt(j);
                // Only TextView children are touched, so a tab's other child views are left as
                // they are.
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }
}
