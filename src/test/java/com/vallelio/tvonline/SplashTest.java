/*
 * Runs the splash screen against served data and checks what it leaves behind: the lists in
 * Constants, the ad object and language in SPManager, toasts, dialogs and the next started
 * activity. Tests call serve, sometimes with a custom data directory, then splashToNext or launch,
 * and wait on the main looper for results that arrive asynchronously. The version check is driven
 * by calling the store-fetch task's onPostExecute through reflection.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.activity.SplashActivity;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

public class SplashTest extends AppHarness {

    @Test
    public void onlineStartLoadsDecryptedListsAndOpensMain() throws Exception {
        // With data that passes validation, the splash uses the first lists and sets the language
        // to fa.
        serve(true);
        Intent next = splashToNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Four categories, including the empty documentary one that only the main screen drops.
        assertEquals(4, Constants.categoryModels.size());
        assertEquals("Sport One", Constants.channelModels.get(1).getChannelNameEn());
        // The ad info is saved as an object, whose interstitial id is read back here.
        assertEquals("inter-1", SPManager.getAdObj(app).getInter_id());
        assertEquals("fa", SPManager.loadPreferencesStr(app, "current_lang"));
        // The intent is started by hand to confirm that it really builds a MainActivity.
        assertTrue(start(next).get() instanceof MainActivity);
    }

    @Test
    public void invalidServerPicksSecondListsAndDeviceLanguage() throws Exception {
        // When validation fails, the splash takes the other lists and saves the device language,
        // en under Robolectric's default locale.
        serve(false);
        splashToNext();
        assertEquals("World News", Constants.channelModels.get(0).getChannelNameEn());
        assertEquals(3, Constants.categoryModels.size());
        assertEquals("en", SPManager.loadPreferencesStr(app, "current_lang"));
    }

    @Test
    public void savedLanguageWinsOverValidation() throws Exception {
        // A language saved before start is kept, although valid data would otherwise set fa.
        SPManager.savePreferencesStr(app, "current_lang", "en");
        serve(true);
        splashToNext();
        assertEquals(4, Constants.categoryModels.size());
        assertEquals("en", SPManager.loadPreferencesStr(app, "current_lang"));
    }

    @Test
    public void savedFavouritesAreMarkedLiked() throws Exception {
        // A favourite needs only its id; the splash marks the loaded channel with the same id,
        // here the one at index 1.
        ChannelModel favourite = new ChannelModel();
        favourite.setChannel_id(2);
        ArrayList<ChannelModel> favourites = new ArrayList<>();
        favourites.add(favourite);
        SPManager.setFavoriteChannel(app, favourites);
        serve(true);
        splashToNext();
        assertTrue(Constants.channelModels.get(1).isLike());
        assertFalse(Constants.channelModels.get(0).isLike());
        assertEquals(1, Constants.favoriteChannelModels.size());
    }

    @Test
    public void listErrorShowsErrorAndStops() throws Exception {
        // The data directory holds only categories.json, so the channel load fails after the
        // categories load.
        Path data = Files.createTempDirectory("data");
        Files.copy(Path.of("stubs/data/categories.json"), data.resolve("categories.json"));
        serve(true, data);
        Activity splash = launch();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Categories were stored but channels stayed null, so loading stopped at the failing step.
        assertEquals(4, Constants.categoryModels.size());
        assertNull(Constants.channelModels);
        // Ten seconds of looper time pass with no activity started, so the error ends the chain.
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyListShowsErrorAndStops() throws Exception {
        Path data = dataWithAdInfo(null);
        // An empty channels file brings the same error toast as a missing one and also stops the
        // chain.
        Files.writeString(data.resolve("channels.json"), "");
        serve(true, data);
        Activity splash = launch();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adInfoFailureOrEmptyAdListDoesNotBlock() throws Exception {
        Path data = dataWithAdInfo(null);
        serve(true, data);
        assertEquals(MainActivity.class.getName(), splashToNext().getComponent().getClassName());
        // No ad object is saved, yet MainActivity still starts, so a failed or empty ad info
        // response does not block start-up.
        assertNull(SPManager.getAdObj(app));

        // The same directory is reused with an empty ads array, and the app runs again after
        // cleanApp.
        Files.writeString(data.resolve("ad_info.json"), "{\"ads\": []}");
        cleanApp();
        assertEquals(MainActivity.class.getName(), splashToNext().getComponent().getClassName());
        assertNull(SPManager.getAdObj(app));
    }

    @Test
    public void offlineShowsNoInternetAndTryAgainReruns() throws Exception {
        serve(true);
        // Offline from launch, the splash hides its image, shows the no-internet layout and loads
        // no lists.
        setOnline(false);
        Activity splash = launch();
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutNoInternet).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.imageSplash).getVisibility());
        assertNull(Constants.categoryModels);

        setOnline(true);
        // Try again reruns the check: the splash image returns and, now online, the chain reaches
        // MainActivity.
        splash.findViewById(R.id.imageTryAgain).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageSplash).getVisibility());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands the splash the version that the store fetch would have found. */
    private void storeVersionFetched(Activity splash, String version) throws Exception {
        // Finds the inner task class by its binary name and builds it with the splash as its outer
        // instance, the first constructor parameter of a non-static inner class. It then calls
        // onPostExecute directly with the given version, so no network fetch happens.
        Class<?> task = Class.forName(SplashActivity.class.getName() + "$FetchAppVersionFromGooglePlayStore");
        Constructor<?> constructor = task.getDeclaredConstructor(SplashActivity.class);
        constructor.setAccessible(true);
        Method onPostExecute = task.getDeclaredMethod("onPostExecute", String.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(constructor.newInstance(splash), version);
    }

    @Test
    public void higherStoreVersionForcesUpdateDialog() throws Exception {
        serve(true);
        Activity splash = launch();
        // The MainActivity intent of the normal run is drained first, so each later wait sees only
        // what the version result causes.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();

        // A store version of 1 is not higher, so no dialog appears and loading goes on to start
        // another activity.
        storeVersionFetched(splash, "1");
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();

        // A dotted store version can't be compared: loading goes on.
        storeVersionFetched(splash, "1.2.3");
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        shadowOf(splash).getNextStartedActivity();

        // A store version of 2 is higher, so an update dialog is shown.
        storeVersionFetched(splash, "2");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store link, made from app_link plus the package name, and
        // loading then still continues to MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(app.getString(R.string.app_link) + app.getPackageName(), store.getDataString());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        storeVersionFetched(splash, "2");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVersionCodeResetsRateCounter() throws Exception {
        // Offline, so the lists don't load and only the version-code bookkeeping is exercised.
        setOnline(false);
        SPManager.savePreferencesInt(app, "VERSION_CODE", 7);
        // A stored code of 7 differs from the build's code, so launch resets the rate counter to 3
        // and stores the current code.
        SPManager.savePreferencesInt(app, "RATE_DIALOG", -1);
        launch();
        assertEquals(3, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
        assertEquals(BuildConfig.VERSION_CODE, SPManager.loadPreferencesInt(app, "VERSION_CODE"));

        // Second launch: the stored code now matches, so a counter of -1 is left as it is.
        SPManager.savePreferencesInt(app, "RATE_DIALOG", -1);
        launch();
        assertEquals(-1, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
        assertEquals(BuildConfig.VERSION_CODE, SPManager.loadPreferencesInt(app, "VERSION_CODE"));
    }
}
