package com.vallelio.tvonline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vallelio.tvonline.activity.MyActivity;
import com.vallelio.tvonline.server.TvServer;
import com.vallelio.tvonline.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would: from the manifest's launcher, against the server stand-in on
 * the port of R.string.base_url. The app's statics outlive a test, so each test starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Application app;
    private TvServer server;

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        Constants.categoryModels = null;
        Constants.channelModels = null;
        Constants.favoriteChannelModels = null;
        Constants.lastChannelModels = null;
        Constants.IS_VALID_LANGUAGE = false;
        MyActivity.adObj = null;
        MyActivity.adMobManager = null;
        MyActivity.appBrainManager = null;
        MyActivity.mAdViewBanner = null;
        MyActivity.rateBannerAdView = null;
        MyActivity.interstitialId = null;
        MyActivity.bannerId = null;
        MyActivity.rateId = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void serve(boolean valid) throws IOException {
        serve(valid, TvServer.DEFAULT_DATA);
    }

    protected void serve(boolean valid, Path data) throws IOException {
        stopServer();
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        server = TvServer.start(port, valid, data);
    }

    /** Starts the activity that the launcher would. */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent).get();
    }

    protected ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the main looper and its clock run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the splash chain from the launcher and returns the intent it starts. */
    protected Intent splashToNext() throws ClassNotFoundException {
        Activity splash = launch();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
