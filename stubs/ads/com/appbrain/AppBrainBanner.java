/*
 * Stand-in for the AppBrain SDK, which no registry here serves. No ad network exists here:
 * requests report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAds;

/**
 * A banner that requests its ad when created; a filled one stays an empty view.
 */
public class AppBrainBanner extends FrameLayout {

    private BannerListener bannerListener;

    public AppBrainBanner(Context context) {
        super(context);
        StandInAds.load(context, success -> {
            if (bannerListener != null) {
                bannerListener.onAdRequestDone(success);
            }
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
