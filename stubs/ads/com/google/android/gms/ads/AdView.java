/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad network exists
 * here: loads report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner: a loaded one stays an empty view, since there is no ad to draw.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    /** No ad network: the unit id picks nothing here. */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is drawn, so the size sets nothing. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        StandInAds.load(getContext(), online -> {
            loading = false;
            if (adListener == null) {
                return;
            }
            if (online) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(LoadAdError.offline());
            }
        });
    }
}
