/*
 * Checks the main screen's back handling. An open drawer is closed first. Otherwise two presses
 * within the exit window leave the app, and each exit raises the RATE_DIALOG counter in
 * preferences. At 3, back shows the rating dialog instead. Any rating sets the counter to -1, and
 * exits no longer change it.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.activity.MyActivity;
import com.vallelio.tvonline.utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class BackTest extends AppHarness {

    private MainActivity main;

    /** The main screen of an app whose rate counter stands at rateCount. */
    private void toMainWithRateCount(int rateCount) throws Exception {
        // Both values are stored before launch so that the app reads them as it starts.
        SPManager.savePreferencesInt(app, "VERSION_CODE", BuildConfig.VERSION_CODE);
        SPManager.savePreferencesInt(app, "RATE_DIALOG", rateCount);
        main = toMain(true);
    }

    private String snackbar() {
        // idle runs first so that the snackbar shown by the press is in the view tree. Null means
        // no snackbar is showing.
        idle();
        TextView text = main.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void backWithOpenDrawerOnlyClosesIt() throws Exception {
        toMainWithRateCount(0);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.END, false);
        main.onBackPressed();
        waitUntil(() -> DrawerTest.settled(drawer, false));
        assertFalse(main.isFinishing());
        assertNull(snackbar());
    }

    @Test
    public void doublePressExitsAndCountsTowardsTheRateDialog() throws Exception {
        toMainWithRateCount(1);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), snackbar());
        assertFalse(main.isFinishing());
        // The second press comes too late: it only asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The completed exit raised the counter from 1 to 2.
        assertEquals(2, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
    }

    @Test
    public void fourthExitShowsRateDialogAndAnyRatingEndsIt() throws Exception {
        toMainWithRateCount(0);
        // Saved after launch, because the counter is read when back is pressed.
        SPManager.savePreferencesInt(app, "RATE_DIALOG", 3);
        main.onBackPressed();
        // At 3, the press shows the rating dialog and resets the counter to 0.
        assertEquals(0, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RelativeLayout banner = dialog.findViewById(R.id.adView_rate);
        assertSame(MyActivity.rateBannerAdView, banner.getChildAt(0));
        View progress = dialog.findViewById(R.id.mProgressLayout);
        // The progress view stays up until the queued work runs on the looper.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        assertEquals(View.GONE, progress.getVisibility());

        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(4);
        // A rating below five closes the dialog and shows the rating_bar message without opening
        // the store.
        assertFalse(dialog.isShowing());
        assertEquals(-1, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
        assertEquals(main.getString(R.string.rating_bar), snackbar());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once rated, back is a plain double-press exit.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(-1, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
    }

    @Test
    public void fiveStarsOpenTheStore() throws Exception {
        toMainWithRateCount(3);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        // Five stars open the app_link page for this package, and the counter is set to -1 as for
        // any rating.
        assertEquals(main.getString(R.string.app_link) + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(-1, SPManager.loadPreferencesInt(app, "RATE_DIALOG"));
    }
}
