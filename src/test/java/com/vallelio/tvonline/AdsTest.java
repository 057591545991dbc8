/*
 * Drives the ad paths end to end against the test server. It covers the shared AdMob banner moving
 * between screens, and the AppBrain banner and interstitial used when AdMob has nothing. It also
 * covers the request counters in preferences that stop further AdMob loads after two failures in a
 * row. Network loss is simulated with setOnline, and idle or waitUntil let queued loads and
 * callbacks finish before each check.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.vallelio.tvonline.activity.CategoryActivity;
import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.activity.MyActivity;
import com.vallelio.tvonline.activity.VideoPlayerActivity;
import com.vallelio.tvonline.fragment.AllChannelFragment;
import com.vallelio.tvonline.utils.SPManager;

import org.junit.Test;

public class AdsTest extends AppHarness {

    private CategoryActivity openCategory(MainActivity main) throws Exception {
        // Position 0 picks the first category of the served data.
        return (CategoryActivity) start(new Intent(main, CategoryActivity.class).putExtra("CATEGORY_POSITION", 0)).get();
    }

    @Test
    public void screensAttachTheLoadedAdMobBanner() throws Exception {
        MainActivity main = toMain(true);
        RelativeLayout container = main.findViewById(R.id.adContainer);
        assertNotNull(MyActivity.mAdViewBanner);
        // The banner is held in a static, so the same view is placed on each screen. Opening the
        // category moves it there and leaves the main container empty, because a view can have
        // only one parent.
        assertSame(MyActivity.mAdViewBanner, container.getChildAt(0));
        RelativeLayout categoryAd = openCategory(main).findViewById(R.id.adView);
        assertSame(MyActivity.mAdViewBanner, categoryAd.getChildAt(0));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appBrainFillsInWhileTheBannerLoadsAndFailedLoadsStopRequests() throws Exception {
        MainActivity main = toMain(true);
        // A fresh load leaves no ready banner, so the category screen shows the AppBrain banner
        // meanwhile. It still shows it after the queue runs.
        main.initialMainActivityBanner();
        RelativeLayout online = openCategory(main).findViewById(R.id.adView);
        assertTrue(online.getChildAt(0) instanceof AppBrainBanner);
        idle();
        assertTrue(online.getChildAt(0) instanceof AppBrainBanner);

        setOnline(false);
        main.initialMainActivityBanner();
        // The AppBrain banner's request fails too, and it is removed.
        RelativeLayout offline = openCategory(main).findViewById(R.id.adView);
        idle();
        assertEquals(0, offline.getChildCount());
        assertNull(MyActivity.mAdViewBanner);
        // Each failed load adds one to countRequestBanner: one after the first failure and two
        // after the second. At two, the next call produces no banner.
        assertEquals(1, SPManager.loadPreferencesInt(app, "countRequestBanner"));
        main.initialMainActivityBanner();
        idle();
        assertEquals(2, SPManager.loadPreferencesInt(app, "countRequestBanner"));
        main.initialMainActivityBanner();
        assertNull(MyActivity.mAdViewBanner);

        setOnline(true);
        // With the count at 1, a successful load resets it to 0.
        SPManager.savePreferencesInt(app, "countRequestBanner", 1);
        main.initialMainActivityBanner();
        idle();
        assertEquals(0, SPManager.loadPreferencesInt(app, "countRequestBanner"));
    }

    @Test
    public void interstitialsFallBackToAppBrainAndStopLoadingAfterTwoFailures() throws Exception {
        MainActivity main = toMain(true);
        View channel = card(page(main, AllChannelFragment.class), "ورزش یک").findViewById(R.id.cardView);
        // A value of 1 makes this click the one that shows an interstitial. Once an ad is shown,
        // the value drops to 0.
        SPManager.savePreferencesInt(app, "counterShowInterstitialOnChannel", 1);

        // The ad loaded ahead is shown; the next load fails offline and is counted.
        setOnline(false);
        channel.performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertEquals(1, SPManager.loadPreferencesInt(app, "countRequestInter"));
        main.checkInterstitial();
        idle();
        assertEquals(2, SPManager.loadPreferencesInt(app, "countRequestInter"));
        main.checkInterstitial();
        idle();
        // The third check makes no request, so the count stays at 2.
        assertEquals(2, SPManager.loadPreferencesInt(app, "countRequestInter"));

        // No ad anywhere: the player opens all the same and the counter stays.
        SPManager.savePreferencesInt(app, "counterShowInterstitialOnChannel", 1);
        channel.performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With no ad to show, the click opens the player directly and the counter is not used up.
        assertEquals(1, SPManager.loadPreferencesInt(app, "counterShowInterstitialOnChannel"));

        // Online without an AdMob ad: AppBrain's is shown, and AdMob loads again.
        setOnline(true);
        channel.performClick();
        // Right after the click, no activity has started because the AppBrain ad is up. The player
        // follows once the ad closes.
        assertNull(shadowOf(main).peekNextStartedActivity());
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(0, SPManager.loadPreferencesInt(app, "counterShowInterstitialOnChannel"));
        idle();
        assertEquals(0, SPManager.loadPreferencesInt(app, "countRequestInter"));
    }

    @Test
    public void withoutAnInterstitialIdTheSecondChannelFallsBackToAppBrain() throws Exception {
        // The served ad info gives banner and rate ids but no interstitial id. AdMob therefore has
        // nothing, and AppBrain's interstitial is shown before the player.
        serve(true, dataWithAdInfo("{\"ads\": [{\"inter_id\": \"\", \"banner_id\": \"banner-1\", \"rate_id\": \"rate-1\"}]}"));
        MainActivity main = (MainActivity) start(splashToNext()).get();
        idle();
        SPManager.savePreferencesInt(app, "counterShowInterstitialOnChannel", 1);
        card(page(main, AllChannelFragment.class), "ورزش یک").findViewById(R.id.cardView).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SPManager.loadPreferencesInt(app, "counterShowInterstitialOnChannel"));
    }
}
