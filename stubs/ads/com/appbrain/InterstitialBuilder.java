/*
 * Stand-in for the AppBrain SDK, which no registry here serves. No ad network exists here:
 * requests report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.appbrain;

import android.content.Context;

import com.google.android.gms.ads.StandInAds;

public class InterstitialBuilder {

    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows an interstitial when the device is online: true, then presented and dismissed are
     * reported on the main looper. Offline it returns false and reports nothing.
     */
    public boolean show(Context context) {
        if (!StandInAds.online(context)) {
            return false;
        }
        StandInAds.later(() -> {
            if (listener != null) {
                listener.onPresented();
            }
            StandInAds.later(() -> {
                if (listener != null) {
                    listener.onDismissed(false);
                }
            });
        });
        return true;
    }
}
