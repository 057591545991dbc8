/*
 * Runs the home screen: a ViewPager of tabs for categories, favourite channels, recent channels
 * and all channels, with a banner ad placed in adContainer. The favourite and recent tabs exist
 * only when the shared lists in Constants are non-empty at creation. A channel chosen in any list
 * fragment first goes through showInterstitialAd and then opens VideoPlayerActivity with the
 * channel as the CHANNEL_MODEL extra. onResume requests or re-attaches the shared banner, and
 * onStop saves both channel lists to preferences.
 */
package com.vallelio.tvonline.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.adapter.AdapterViewPager;
import com.vallelio.tvonline.fragment.AllCategoryFragment;
import com.vallelio.tvonline.fragment.AllChannelFragment;
import com.vallelio.tvonline.fragment.FavoriteChannelFragment;
import com.vallelio.tvonline.fragment.LastChannelFragment;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.SPManager;

public class MainActivity extends BaseDrawerActivity implements AllChannelFragment.AllChannelFragmentListener,
        LastChannelFragment.LastChannelFragmentListener,
        FavoriteChannelFragment.FavoriteChannelFragmentListener {
    private RelativeLayout adContainer;
    private AdapterViewPager adapter;
    /**
     * Ends up equal to the number of tabs, so tabCount - 1 is always the index of the last
     * tab, the all-channel list. For example, with favourites but no recent channels it becomes 3
     * and tab 2 is selected.
     */
    private int tabCount = 2;
    /**
     * True once the shared banner view sits in adContainer; cleared when a new banner is requested
     * or the player opens, so the next onResume attaches it again.
     */
    private boolean isAddedBanner = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_main);
        init();
        // The rate-dialog ad is preloaded only when the stored RATE_DIALOG value equals
        // Constants.RATE_COUNT exactly, not when it is above it.
        if (SPManager.loadPreferencesInt(MainActivity.this, "RATE_DIALOG") == Constants.RATE_COUNT) {
            initialRateDlgAd();
        }
    }

    private void init() {
        adContainer = findViewById(R.id.adContainer);
        // A banner that exists and is no longer loading is reused; if there is none yet or it is
        // still loading, an AppBrain banner fills the container.
        if (mAdViewBanner != null && !mAdViewBanner.isLoading()) {
            isAddedBanner = true;
            setupMainBanner(adContainer);
        } else {
            showAppBrainAdBanner(this, adContainer);
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        adapter = new AdapterViewPager(getSupportFragmentManager());
        // Fragments must be added before setAdapter so that setupWithViewPager creates every tab
        // and tabCount is final before the selection below.
        addFragment();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Typeface typefaceBODY = ResourcesCompat.getFont(this, R.font.bold);
        adapter.changeTabLayoutFont(tabLayout, typefaceBODY);
        // ViewPager treats a limit below 1 as its default of 1, so one page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        // Only the category tab, whose title is empty, gets an icon.
        tabLayout.getTabAt(0).setIcon(R.mipmap.category);
        // Selected before the listener is added, so this first selection does not tint anything.
        tabLayout.getTabAt(tabCount - 1).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    Log.d("onTabSelected: ", "Position: " + tab.getPosition());
                    if (tab.getIcon() != null) {
                        // Only the category tab has an icon, so only it is tinted while selected.
                        tab.getIcon().setColorFilter(getResources().getColor(R.color.selectTab), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception ignored) {
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    if (tab.getIcon() != null) {
                        // Resetting from the resource replaces the tinted drawable with an
                        // untinted one.
                        tab.setIcon(R.mipmap.category);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Tab order is categories, favourites, recent, all channels; each optional tab raises tabCount
     * by one so the last index stays correct.
     */
    private void addFragment() {
        adapter.addFragment(new AllCategoryFragment(), "");
        if (Constants.favoriteChannelModels != null && Constants.favoriteChannelModels.size() != 0) {
            adapter.addFragment(new FavoriteChannelFragment(), getResources().getString(R.string.FavoriteChannel));
            tabCount++;
        }
        if (Constants.lastChannelModels != null && Constants.lastChannelModels.size() != 0) {
            adapter.addFragment(new LastChannelFragment(), getResources().getString(R.string.LastChannel));
            tabCount++;
        }
        adapter.addFragment(new AllChannelFragment(), getResources().getString(R.string.AllChannel));
    }

    @Override
    protected void onResume() {
        Log.d("MainActivity", "onResume...!");
        super.onResume();
        checkInterstitial();
        // A new banner is requested only while fewer than two failed requests are counted; the
        // failure listener nulls mAdViewBanner, which leads back here.
        if (mAdViewBanner == null && SPManager.loadPreferencesInt(MainActivity.this, "countRequestBanner") < 2) {
            isAddedBanner = false;
            initialMainActivityBanner();
        } else if (mAdViewBanner != null && !mAdViewBanner.isLoading() && !isAddedBanner) {
            isAddedBanner = true;
            setupMainBanner(adContainer);
        }
    }

    @Override
    protected void onStop() {
        // The lists live in static Constants fields, so they are written out every time this
        // screen stops.
        SPManager.setFavoriteChannel(MainActivity.this, Constants.favoriteChannelModels);
        SPManager.setLastChannel(MainActivity.this, Constants.lastChannelModels);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void openVideoPlayerActivity(@NonNull ChannelModel channel) {
        startActivity(new Intent(MainActivity.this, VideoPlayerActivity.class).putExtra("CHANNEL_MODEL", channel));
        // Lets onResume put the banner back when the user returns.
        isAddedBanner = false;
    }

    @Override
    public void onInputAllChannelFrg(@NonNull ChannelModel channel) {
        // The player opens whether or not an ad was shown; the flag is ignored.
        showInterstitialAd(shown -> openVideoPlayerActivity(channel));
    }

    @Override
    public void showVpnDialog() {
        showVPNDialog();
    }

    @Override
    public void onInputLastChannelFrg(@NonNull ChannelModel channel) {
        showInterstitialAd(shown -> openVideoPlayerActivity(channel));
    }

    @Override
    public void onInputFavoriteChannelFrg(@NonNull ChannelModel channel) {
        showInterstitialAd(shown -> openVideoPlayerActivity(channel));
    }
}
