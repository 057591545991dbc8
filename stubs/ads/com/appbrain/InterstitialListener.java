/*
 * Stand-in for the AppBrain SDK, which no registry here serves. No ad network exists here:
 * requests report their result later on the main looper, success while the device has a
 * connected network and failure without one. Only the members that the app calls.
 */
package com.appbrain;

public interface InterstitialListener {
    void onPresented();

    void onDismissed(boolean clicked);
}
