/*
 * Exercises the main screen's end-side drawer: the EndDrawerToggle button in the toolbar, the
 * three rows (language, privacy, rate), and the language dialog behind the first row. Each test
 * stores current_lang before launch, then opens the drawer or a row. It checks the intents started
 * and the stored preferences. After a language change it also checks the recreated activity's
 * texts, layout direction, font and flag icon.
 */
package com.vallelio.tvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vallelio.tvonline.activity.MainActivity;
import com.vallelio.tvonline.utils.FontUtil;
import com.vallelio.tvonline.utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppHarness {

    private MainActivity main;

    private MainActivity toMainIn(String language) throws Exception {
        SPManager.savePreferencesStr(app, "current_lang", language);
        main = toMain(true);
        return main;
    }

    /**
     * Child index equals row position only while every row is laid out without scrolling, which
     * holds for the three rows here.
     */
    private View row(int position) {
        RecyclerView rows = main.findViewById(R.id.recycleDrawer);
        return rows.getChildAt(position);
    }

    private View toggleButton() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toggle has no id, so it is found by the label EndDrawerToggle sets: drawer_open
            // when the drawer is closed, drawer_close when it is open.
            if (main.getString(R.string.drawer_open).contentEquals(toolbar.getChildAt(i).getContentDescription())
                    || main.getString(R.string.drawer_close).contentEquals(toolbar.getChildAt(i).getContentDescription())) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer toggle");
    }

    /** Steps the drawer's slide, which a device runs as it draws. */
    static boolean settled(DrawerLayout drawer, boolean open) {
        // computeScroll advances the drawer's slide one step, so waitUntil must call this
        // repeatedly until the drawer reaches the wanted state.
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.END) == open;
    }

    @Test
    public void toggleOpensAndClosesDrawerWithThreeRows() throws Exception {
        toMainIn("en");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        toggleButton().performClick();
        waitUntil(() -> settled(drawer, true));
        // A fully open drawer gets the close label, as EndDrawerToggle.setPosition(1f) sets it.
        assertEquals(main.getString(R.string.drawer_close), toggleButton().getContentDescription().toString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycleDrawer)).getChildCount());
        // getCreatedFromResId tells which drawable resource each row's icon came from. In English,
        // the first row shows the English flag.
        assertEquals(R.drawable.flag_en, shadowOf(((ImageView) row(0).findViewById(R.id.iconRow)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ico_policy, shadowOf(((ImageView) row(1).findViewById(R.id.iconRow)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ico_rate, shadowOf(((ImageView) row(2).findViewById(R.id.iconRow)).getDrawable()).getCreatedFromResId());

        toggleButton().performClick();
        waitUntil(() -> settled(drawer, false));
    }

    @Test
    public void savingPersianRecreatesTheScreenInPersian() throws Exception {
        toMainIn("en");
        row(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioButton english = dialog.findViewById(R.id.mRadio_en);
        RadioButton persian = dialog.findViewById(R.id.mRadio_fa);
        assertTrue(english.isChecked());
        // Clicking the row layout, not the radio button itself, must switch which radio is
        // checked.
        dialog.findViewById(R.id.mLayout_fa).performClick();
        assertTrue(persian.isChecked());
        assertFalse(english.isChecked());

        dialog.findViewById(R.id.save_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("fa", SPManager.loadPreferencesStr(app, "current_lang"));
        // Saving a different language recreates the activity, and the controller now returns the
        // new instance.
        MainActivity recreated = (MainActivity) mainController.get();
        assertNotSame(main, recreated);
        TabLayout tabs = recreated.findViewById(R.id.tabLayout);
        assertEquals("همه کانال‌ها", tabs.getTabAt(1).getText().toString());
        // The Persian locale turns the layout right to left, and tab 1 shows its Persian title.
        assertEquals(View.LAYOUT_DIRECTION_RTL, recreated.getResources().getConfiguration().getLayoutDirection());
        TextView title = card(recreated.findViewById(R.id.viewPager), "ورزش یک").findViewById(R.id.textTitle);
        // Channel titles use the bold font instance that FontUtil shares.
        assertSame(FontUtil.getInstance(recreated).getBoldFont(), title.getTypeface());
        // row reads from main, so main must point at the recreated activity.
        main = recreated;
        assertEquals(R.drawable.flag_fa, shadowOf(((ImageView) row(0).findViewById(R.id.iconRow)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savingTheSameLanguageOnlyClosesTheDialog() throws Exception {
        toMainIn("fa");
        row(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.mRadio_fa)).isChecked());
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Saving the current language only dismisses the dialog, and the same activity stays.
        assertSame(main, mainController.get());
        assertEquals("fa", SPManager.loadPreferencesStr(app, "current_lang"));
    }

    @Test
    public void privacyRowOpensThePrivacyPage() throws Exception {
        toMainIn("en");
        row(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.privacy_link), intent.getDataString());
    }

    @Test
    public void rateRowOpensTheStoreAppOrElseTheWebPage() throws Exception {
        toMainIn("en");
        row(2).performClick();
        // With no app resolving the market URI, the rate row falls back to the web page: app_link
        // plus the package name.
        assertEquals(main.getString(R.string.app_link) + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // Registers a store activity for the market intent so that the package manager can resolve
        // it.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreDetails";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        store.activityInfo.packageName = "com.android.vending";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        row(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Once the market URI resolves, the intent targets that store activity explicitly and
        // carries the market URI.
        assertEquals(new ComponentName("com.android.vending", "StoreDetails"), intent.getComponent());
        assertEquals(market.getData(), intent.getData());
    }
}
