/*
 * Keeps one AppBrain interstitial builder per process and relays its dismiss event to whichever
 * listener the last show call passed. getInstance builds the instance lazily and ignores its
 * context. empty_instance drops the instance, so the next getInstance builds a new builder with an
 * empty listener slot.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.util.Log;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

/**
 * Process-wide holder of the AppBrain interstitial, the fallback when AdMob has no ad ready.
 */
public class AppBrainManager {
    private static final String TAG = AppBrainManager.class.getSimpleName();

    private static AppBrainManager mInstance;
    private final InterstitialBuilder interstitialBuilder;
    /**
     * Replaced on every show call, so only the latest caller hears onAdClosed.
     */
    private AppBrainManager.IInterstitialListener mInterstitialListener;

    public static AppBrainManager getInstance(Context mContext) {
        if (mInstance == null)
            mInstance = new AppBrainManager();
        return mInstance;
    }

    private AppBrainManager() {
        interstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {
            @Override
            public void onPresented() {
                Log.e(TAG, "onPresented...");
            }

            @Override
            public void onDismissed(boolean clicked) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdClosed();
                }
            }
        });
    }

    /**
     * onAdClosed follows once a shown interstitial is closed; onAdNotLoaded when none can be shown.
     */
    public void showAppBrainInterstitialAd(AppBrainManager.IInterstitialListener interstitialListener, Context context) {
        this.mInterstitialListener = interstitialListener;
        // When show returns false, the listener is cleared so that a later dismiss event cannot
        // reach it, and onAdNotLoaded is reported at once.
        if (!interstitialBuilder.show(context)) {
            mInterstitialListener = null;
            if (interstitialListener != null) {
                interstitialListener.onAdNotLoaded();
            }
        }
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    public void empty_instance() {
        mInstance = null;
    }
}
