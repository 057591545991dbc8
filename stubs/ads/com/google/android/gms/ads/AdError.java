/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad network exists
 * here: loads report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
