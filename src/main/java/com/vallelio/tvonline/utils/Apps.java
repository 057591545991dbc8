/*
 * Application class extending MultiDexApplication; it adds nothing to startup.
 */
package com.vallelio.tvonline.utils;

import androidx.multidex.MultiDexApplication;

public class Apps extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
