/*
 * Keeps one interstitial ad loaded with the Google Mobile Ads SDK and shows it on request. The
 * constructor starts the first load. A successful load resets a failure counter in the default
 * shared preferences, and each failed load adds one to it. showInterstitialAd either shows the
 * ready ad and reloads once it closes, or tells the listener no ad was ready and starts a load if
 * none is running and the network is up. checkInterstitial retries only while fewer than two loads
 * have failed in a row, and the isLoading flag keeps loads from overlapping.
 */
package com.vallelio.tvonline.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vallelio.tvonline.network.ConnectionUtils;

public class AdMobManager {
    private static final String TAG = AdMobManager.class.getSimpleName();

    /**
     * getInstance creates this only on its first call, so a context or ad unit id passed later is
     * ignored until empty_instance clears it.
     */
    private static AdMobManager mInstance;
    private InterstitialAd mInterstitialAd;
    String mInterstitialId;
    Context mContext;
    AdRequest adRequest;
    /**
     * True from the start of a load until either load callback runs. showInterstitialAd and
     * checkInterstitial read it so they never start a second load.
     */
    boolean isLoading;
    /**
     * Interstitial Listener
     */
    private AdMobManager.IInterstitialListener mInterstitialListener;

    /**
     * Get AdMob Instance
     */
    public static AdMobManager getInstance(Context mContext, String mInterstitialId) {
        if (mInstance == null)
            mInstance = new AdMobManager(mContext, mInterstitialId);
        return mInstance;
    }

    /**
     * Class Construction
     */

    public AdMobManager(Context mContext, String mInterstitialId) {
        this.mInterstitialId = mInterstitialId;
        this.mContext = mContext;

        adRequest = new AdRequest.Builder()
                .build();
        loadInterstitialAd();
    }

    /**
     * For Make Interstitial to Load
     */
    private void loadInterstitialAd() {
        isLoading = true;
        InterstitialAd.load(mContext, mInterstitialId,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        SPManager.savePreferencesInt(mContext, Constants.key_count_request_inter, 0);
                        isLoading = false;
                        mInterstitialAd = interstitialAd;
                        Log.e(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.e(TAG, loadAdError.getMessage());
                        isLoading = false;
                        mInterstitialAd = null;
                        // The counter grows with each failure in a row. After two failures it
                        // holds 2, and checkInterstitial stops retrying until a load succeeds.
                        int count = SPManager.loadPreferencesInt(mContext, Constants.key_count_request_inter);
                        count = count + 1;
                        SPManager.savePreferencesInt(mContext, Constants.key_count_request_inter, count);

                    }
                });
    }


    /**
     * For Make Interstitial to Show
     */
    public void showInterstitialAd(AdMobManager.IInterstitialListener interstitialListener) {
        this.mInterstitialListener = interstitialListener;
        if (mInterstitialAd != null) {
            // The cast requires the context given to the constructor to be an Activity.
            mInterstitialAd.show((Activity) mContext);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Called when fullscreen content is dismissed.
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed();
                    }
                    // Starts the next load as soon as the ad closes, so a fresh ad can be ready
                    // for the next show.
                    loadInterstitialAd();
                    Log.e(TAG, "onAdDismissedFullScreenContent...");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Called when fullscreen content failed to show.
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onAdClosed();
                    }
                    loadInterstitialAd();
                    Log.e(TAG, "onAdFailedToShowFullScreenContent...");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    Log.e(TAG, "onAdShowedFullScreenContent...");
                }
            });

        } else {
            // No ad is ready, so the caller is told at once and can go on without waiting. Any
            // load started below serves a later call, not this one.
            if (interstitialListener != null) {
                interstitialListener.onAdNotLoaded();
            }
            if ((!isLoading) && ConnectionUtils.isInternetAvailable(mContext)) {
                loadInterstitialAd();
            }
        }
    }

    public void checkInterstitial() {
        int count = SPManager.loadPreferencesInt(mContext, Constants.key_count_request_inter);
        // Loads only when fewer than two failures are recorded, nothing is loading and no ad is
        // held. For example, a count of 2 skips the load.
        if (count < 2 && (!isLoading) && (mInterstitialAd == null)) {
            loadInterstitialAd();

        }

    }

    /**
     * Interstitial Listener
     */
    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new manager with the
     * arguments it is then given.
     */
    public void empty_instance() {
        try {
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
