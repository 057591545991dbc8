/*
 * Holds ad state that all activities share through static fields: ad unit ids, AdMob and AppBrain
 * managers, the main banner and the rate-dialog banner. The expected order is onCreate, then
 * initialAdObj to load the Ad object from preferences, initialAdTokens to take ids from it or from
 * string resources, and then the lazy manager checks. Banners and interstitials use those ids, and
 * preference counters limit banner retries and how often interstitials appear, with AppBrain as
 * the fallback. empty_objects resets all of this. onCreate applies the saved language before the
 * base class runs.
 */
package com.vallelio.tvonline.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.model.Ad;
import com.vallelio.tvonline.utils.AdMobManager;
import com.vallelio.tvonline.utils.AppBrainManager;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.LanguageUtil;
import com.vallelio.tvonline.utils.SPManager;

public class MyActivity extends AppCompatActivity {
    public static final String TAG = MyActivity.class.getSimpleName();

    /**
     * Static so every activity sees the same ids; empty_objects sets them to empty strings, which
     * the checks below treat the same as missing ids.
     */
    public static String interstitialId, bannerId, rateId;
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    /**
     * A banner field is set back to null when its load fails, which callers use as the signal to
     * request again.
     */
    public static AdView mAdViewBanner, rateBannerAdView;
    public static Ad adObj;
    public static boolean mustShowSplashAd = false;
    /**
     * Set in onCreate; initialAdObj and the manager checks pass it on, so they must not run before
     * onCreate.
     */
    private MyActivity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so whatever it changes is in place before the base class sets
        // up the activity.
        LanguageUtil.changeLanguage(MyActivity.this, getCurrentLang());
        super.onCreate(savedInstanceState);
        myActivity = MyActivity.this;
    }

    public String getCurrentLang() {
        return SPManager.loadPreferencesStr(MyActivity.this, "current_lang");
    }

    public void initialAdObj() {
        // Loaded once per process; later calls keep the cached object until empty_objects clears
        // it.
        if (adObj == null) {
            adObj = SPManager.getAdObj(myActivity);
        }
    }

    public void initialAdTokens() {
        // Ids from the Ad object take precedence over those bundled as string resources.
        if (adObj != null) {
            interstitialId = adObj.getInter_id();
            bannerId = adObj.getBanner_id();
            rateId = adObj.getRate_id();
        } else {
            interstitialId = getString(R.string.admob_fullscreen_banner);
            bannerId = getString(R.string.admob_banner);
            rateId = getString(R.string.admob_rate_banner);
        }
    }

    public void check_adMob_instance() {
        // Created once, and only with a non-empty id; the id used then stays in the manager.
        if (adMobManager == null && interstitialId != null && !interstitialId.isEmpty())
            adMobManager = AdMobManager.getInstance(myActivity, interstitialId);
    }

    public void check_appBrain_instance() {
        if (appBrainManager == null) appBrainManager = AppBrainManager.getInstance(myActivity);
    }

    /**
     * The banner is shown in the parent right away; a failed request clears every view in the
     * parent, not just this banner.
     */
    public void showAppBrainAdBanner(Context context, ViewGroup parent) {
        AppBrainBanner banner = new AppBrainBanner(context);
        parent.addView(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (!success) {
                    parent.removeAllViews();
                }
                Log.d("AppBrainBanner=>", "onAdRequestDone: " + success);
            }

            @Override
            public void onClick() {

            }
        });
    }

    /**
     * The ad width in dp is pixels divided by density, truncated; for example 1080 px at density
     * 2.75 gives 392.
     */
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MyActivity.this, adWidth);
    }

    public void initialRateDlgAd() {
        // Built once; a failed load nulls the field so a later call can try again.
        if (rateId != null && !rateId.isEmpty() && rateBannerAdView == null) {
            rateBannerAdView = new AdView(MyActivity.this);
            rateBannerAdView.setAdUnitId(rateId);
            rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            rateBannerAdView.loadAd(new AdRequest.Builder().build());
            rateBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("RateBanner", "Ad Loaded...");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("RateBanner", "Ad Failed To Load...");
                    rateBannerAdView = null;
                }
            });
        }
    }

    public void initialMainActivityBanner() {

        // Requests stop after two counted failures; only a successful load or empty_objects sets
        // the counter back to 0.
        if (bannerId != null && !bannerId.isEmpty() && SPManager.loadPreferencesInt(MyActivity.this, "countRequestBanner") < 2) {
            mAdViewBanner = new AdView(MyActivity.this);
            mAdViewBanner.setAdUnitId(bannerId);
            mAdViewBanner.setAdSize(getAdSize());
            mAdViewBanner.loadAd(new AdRequest.Builder().build());
            mAdViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Each failure adds one; after two, say 0 to 1 to 2, no further request is
                    // made, so only empty_objects can zero the counter again.
                    mAdViewBanner = null;
                    int count = SPManager.loadPreferencesInt(MyActivity.this, "countRequestBanner");
                    count = count + 1;
                    SPManager.savePreferencesInt(MyActivity.this, "countRequestBanner", count);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    SPManager.savePreferencesInt(MyActivity.this, "countRequestBanner", 0);
                }
            });
        }
    }

    /**
     * mAdViewBanner must be non-null; a view can have only one parent, so it is detached from any
     * earlier container before being added here.
     */
    public void setupMainBanner(@NonNull RelativeLayout adContainer) {
        adContainer.removeAllViews();
        if (mAdViewBanner.getParent() != null) {
            ((ViewGroup) mAdViewBanner.getParent()).removeView(mAdViewBanner);
        }
        adContainer.addView(mAdViewBanner);
    }

    /**
     * The stored counter spaces ads out: from 0, the first pick stores 1 and skips the ad; the
     * next pick computes 2 and tries one. Only a closed ad resets it to 0, so after a failed
     * attempt every later pick tries again.
     */
    public void showInterstitialAd(final showInterListener listener) {
        int counterShowInterstitialOnChannel = SPManager.loadPreferencesInt(MyActivity.this, "counterShowInterstitialOnChannel");
        counterShowInterstitialOnChannel = counterShowInterstitialOnChannel + 1;
        if (counterShowInterstitialOnChannel > 1) {
            check_adMob_instance();
            check_appBrain_instance();
            // Without an interstitial id there is no AdMob manager, and AppBrain is tried directly.
            AdMobManager.IInterstitialListener adMobListener = new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    SPManager.savePreferencesInt(MyActivity.this, "counterShowInterstitialOnChannel", 0);
                    if (listener != null)
                        listener.onShowInter(true);
                }

                @Override
                public void onAdNotLoaded() {
                    // Fall back to an AppBrain interstitial when AdMob has none ready
                    appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            SPManager.savePreferencesInt(MyActivity.this, "counterShowInterstitialOnChannel", 0);
                            if (listener != null)
                                listener.onShowInter(true);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (listener != null)
                                listener.onShowInter(false);
                        }
                    }, MyActivity.this);
                }
            };
            // With no AdMob manager the AppBrain fallback is used directly.
            if (adMobManager != null)
                adMobManager.showInterstitialAd(adMobListener);
            else
                adMobListener.onAdNotLoaded();
        } else {
            if (listener != null) {
                SPManager.savePreferencesInt(MyActivity.this, "counterShowInterstitialOnChannel", counterShowInterstitialOnChannel);
                listener.onShowInter(false);
            }
        }
    }

    /**
     * Splash variant: no counter and no AppBrain fallback; the listener gets false when AdMob has
     * nothing to show.
     */
    public void showInterstitialAdSplash(final showInterListener listener) {
        check_adMob_instance();
        if (adMobManager != null)
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    if (listener != null)
                        listener.onShowInter(true);
                }

                @Override
                public void onAdNotLoaded() {
                    if (listener != null)
                        listener.onShowInter(false);
                }
            });
        else if (listener != null)
            listener.onShowInter(false);
    }

    /**
     * Refreshes the existing manager, or tries to create it if the ids have become available
     * since.
     */
    public void checkInterstitial() {
        if (adMobManager != null) {
            adMobManager.checkInterstitial();
        } else {
            check_adMob_instance();
        }
    }

    /**
     * Clears shared ad state and zeroes the stored interstitial and banner counters, so the next
     * setup starts from scratch; an exception stops the remaining steps and is only printed.
     */
    public void empty_objects() {
        try {
            adObj = null;
            rateId = "";
            bannerId = "";
            interstitialId = "";
            mAdViewBanner = null;
            rateBannerAdView = null;
            mustShowSplashAd = false;
            Constants.categoryModels = null;
            Constants.channelModels = null;
            SPManager.savePreferencesBool(MyActivity.this, "StateShowInterAdMob", false);
            SPManager.savePreferencesInt(MyActivity.this, "countRequestInter", 0);
            SPManager.savePreferencesInt(this,"countRequestBanner",0);
            if (adMobManager != null) {
                adMobManager.empty_instance();
                adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                appBrainManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives true only after an ad was shown and closed, and false when no ad was shown.
     */
    public interface showInterListener {
        void onShowInter(boolean ad);
    }
}
