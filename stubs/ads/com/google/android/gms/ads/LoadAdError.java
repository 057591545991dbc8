/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad network exists
 * here: loads report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    private LoadAdError(String message) {
        super(message);
    }

    /** The error of a request made without a connected network. */
    public static LoadAdError offline() {
        return new LoadAdError("Network error: no connected network");
    }
}
