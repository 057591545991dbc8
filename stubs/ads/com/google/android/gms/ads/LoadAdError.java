/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad network exists
 * here: loads report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The code for a request made without a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError offline() {
        return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error: no connected network");
    }
}
