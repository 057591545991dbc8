/*
 * Base for the app-level tests. Before each test it resets the app's statics. It runs a local test
 * server on the port named by the app's base URL and starts activities through Robolectric. Its
 * helpers advance the main looper, toggle the network, and find list cards and pager pages in the
 * view tree. A test usually calls serve or toMain first, then drives views and checks results
 * after idle or waitUntil. The server is stopped after every test.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallelio.tvonline.activity.MainActivity;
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
import java.nio.file.Files;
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
    /**
     * The network info seen on the first setOnline call, kept so that going online again restores
     * it.
     */
    private NetworkInfo network;
    /**
     * Set by toMain. Its get returns the current instance, which is a new activity after the
     * screen is recreated.
     */
    protected ActivityController<? extends Activity> mainController;

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        Constants.categoryModels = null;
        Constants.channelModels = null;
        Constants.favoriteChannelModels = null;
        Constants.lastChannelModels = null;
        Constants.IS_VALID_LANGUAGE = false;
        MyActivity.adObj = null;
        if (MyActivity.adMobManager != null) {
            MyActivity.adMobManager.empty_instance();
            MyActivity.adMobManager = null;
        }
        // For AppBrainManager, empty_instance clears the static instance, so the next getInstance
        // builds one with no listener.
        if (MyActivity.appBrainManager != null) {
            MyActivity.appBrainManager.empty_instance();
            MyActivity.appBrainManager = null;
        }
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
        // The running server is stopped first so that its port is free for the new one.
        stopServer();
        // Taking the port from R.string.base_url makes the app's requests reach this server.
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        server = TvServer.start(port, valid, data);
    }

    /** A copy of the server's data with this ad info, or none when adInfo is null. */
    protected static Path dataWithAdInfo(String adInfo) throws IOException {
        Path data = Files.createTempDirectory("data");
        // Only the category and channel files are copied. ad_info.json is written only when adInfo
        // is given, so null serves no ad info file.
        for (String name : new String[]{"categories", "channels"}) {
            Files.copy(TvServer.DEFAULT_DATA.resolve(name + ".json"), data.resolve(name + ".json"));
        }
        if (adInfo != null) {
            Files.writeString(data.resolve("ad_info.json"), adInfo);
        }
        return data;
    }

    /** Starts the activity that the launcher would. */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent).get();
    }

    protected ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The activity class comes from the intent's component. setup runs the activity through
        // create, start, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the main looper and its clock run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time. Each round moves the looper clock by 100 ms and
        // sleeps 5 ms so that work on other threads can arrive.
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
        // peek leaves the intent in place for the check, and getNextStartedActivity then takes it
        // off the queue.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Takes the device's network away, or gives it back. */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // A null active network makes ConnectionUtils.isInternetAvailable report false.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** The app as the splash leaves it: lists loaded from the server stand-in, main screen up. */
    protected MainActivity toMain(boolean valid) throws Exception {
        serve(valid);
        mainController = start(splashToNext());
        // idle flushes whatever the new screen posted during setup.
        idle();
        return (MainActivity) mainController.get();
    }

    /** The card (a list item) under root whose title reads title. */
    protected static View card(View root, String title) {
        // A depth-first search for the matching title TextView. From it, the walk climbs to the
        // ancestor whose parent is the RecyclerView, which is the list item itself. Returns null
        // when no title matches.
        if (root instanceof TextView && root.getId() == R.id.textTitle && title.contentEquals(((TextView) root).getText())) {
            View item = root;
            while (!(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            return item;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the main screen's page of that type. */
    protected static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The first attached fragment of the type wins. Its view is null if it has not
                // been created yet.
                return fragment.getView();
            }
        }
        return null;
    }

    protected void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward, unlike
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
