/*
 * Builds a base screen with a toolbar, an end-side navigation drawer and a content frame into
 * which subclasses inflate their own layout through setLayout. The drawer list is rebuilt on every
 * resume with three icon rows, and each row's position maps to the language dialog, the privacy
 * link or the store rating flow. Back presses close an open drawer first. Otherwise they go
 * through a two-press exit check that also counts completed exits in the RATE_DIALOG preference
 * and shows a rating dialog once that count reaches Constants.RATE_COUNT. Picking a new language
 * saves it, updates the resource configuration and recreates the activity.
 */
package com.vallelio.tvonline.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.adapter.AdapterDrawerLayout;
import com.vallelio.tvonline.model.RowDrawer;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.EndDrawerToggle;
import com.vallelio.tvonline.utils.LanguageUtil;
import com.vallelio.tvonline.utils.SPManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses may call setLayout only after this class's onCreate has returned, because frameLayout
 * is assigned in init.
 */
public class BaseDrawerActivity extends MyActivity implements AdapterDrawerLayout.onItemClickListenerDrawer {

    /**
     * Besides holding the drawer, this view is the anchor for every snackbar shown from the exit
     * and rating flows.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout frameLayout;

    /**
     * Registered as the drawer listener in init, and its indicator is synced in onPostCreate.
     */
    private EndDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs ahead of super.onCreate and setContentView, so any locale change it makes is
        // in place before the layout is inflated.
        LanguageUtil.changeLanguage(this, getCurrentLang());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_drawer);
        init();
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The empty title keeps the default activity label out of the toolbar.
        getSupportActionBar().setTitle("");
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new EndDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        frameLayout = findViewById(R.id.frameLayout);
    }

    @Override
    protected void onResume() {
        Log.d("BaseDrawableActivity", "onResume...!");
        super.onResume();
        // Calling initDrawer here rebuilds the list and creates a new adapter each time the screen
        // returns, so the first row's flag always follows getCurrentLang.
        initDrawer();
    }

    public void initDrawer() {
        ArrayList<RowDrawer> rowDrawers = new ArrayList<>();
        // The titles are empty, so only the icons show. The row order must match the cases in
        // onItemClickDrawer: 0 is language, 1 is privacy and 2 is rating.
        if (getCurrentLang().equals("en")) {
            rowDrawers.add(new RowDrawer("", R.drawable.flag_en));
        } else {
            rowDrawers.add(new RowDrawer("", R.drawable.flag_fa));
        }
        rowDrawers.add(new RowDrawer("", R.drawable.ico_policy));
        rowDrawers.add(new RowDrawer("", R.drawable.ico_rate));
        RecyclerView recycleDrawer = findViewById(R.id.recycleDrawer);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleDrawer.setLayoutManager(mLayoutManager);
        recycleDrawer.setItemAnimator(new DefaultItemAnimator());
        AdapterDrawerLayout adapterDrawerLayout = new AdapterDrawerLayout(this, rowDrawers);
        recycleDrawer.setAdapter(adapterDrawerLayout);
        adapterDrawerLayout.setOnItemClickListenerDrawer(this);
    }

    /**
     * The view is inflated with attachToRoot false and then added, so it gets frameLayout's layout
     * params. Each call appends another child, so two calls stack two layouts.
     */
    public void setLayout(int id) {
        frameLayout.addView(LayoutInflater.from(this).inflate(id, frameLayout, false));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state has been restored makes the toggle icon match whether the drawer
        // is open or closed.
        drawerToggle.syncState();
    }

    /**
     * The first back press sets this flag and a posted Handler clears it 2000 ms later. A second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // The drawer sits on the end side, so END gravity is checked rather than START.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            setupBack();
        }
    }

    @Override
    public void onItemClickDrawer(int position) {
        // Any position outside 0 to 2 is ignored.
        switch (position) {
            case 0:
                showLanguageDialog();
                break;
            case 1:
                openPrivacyURL(getString(R.string.privacy_link));
                break;
            case 2:
                openAppRating(this);
                break;
            default:
                break;
        }
    }

    private void openPrivacyURL(String url) {
        // If no activity can handle the link, the exception is only printed and the screen stays
        // as it is.
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppRating(Context context) {
        // Builds the market details URI for this app's own package id.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        boolean marketFound = false;
        // find all applications able to handle our goToMarket Intent
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(goToMarket, 0);
        // Only the first matching store activity is used, because the loop breaks after starting
        // it.
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // make sure it does NOT open in the stack of your activity
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                goToMarket.setComponent(componentName);
                context.startActivity(goToMarket);
                marketFound = true;
                break;
            }
        }
        // if Google Play not present on device, then open web browser
        if (!marketFound) {
            // The package name is appended directly to the app_link string, so that string has to
            // end just before the id.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + context.getPackageName()));
            context.startActivity(webIntent);
        }
    }

    private void setupBack() {

        // RATE_DIALOG holds -1 once the user has rated, which the rating dialog's listener stores.
        // Any other value counts finished exits.
        int rateCount = SPManager.loadPreferencesInt(this, "RATE_DIALOG");

        // After a rating, exits are no longer counted and back only does the plain two-press exit.
        if (rateCount == -1) {

            if (doubleBackToExitPressedOnce) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, rather than only this screen.
                finishAffinity();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            showSnackBar(drawerLayout, R.string.exit_app, this);

            // A Handler with no looper argument posts to the current thread's looper, here the
            // main thread.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        } else {
            // With a RATE_COUNT of 3, an exit made at count 2 stores 3. On a later visit the first
            // back press finds 3, stores 0 and shows the rating dialog instead of the exit
            // snackbar.
            if (rateCount == Constants.RATE_COUNT) {
                rateCount = 0;
                SPManager.savePreferencesInt(this, "RATE_DIALOG", rateCount);
                showRateDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // The count rises only when the app really exits on the second press, not on
                    // the first press.
                    SPManager.savePreferencesInt(this, "RATE_DIALOG", rateCount + 1);
                    finishAffinity();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                showSnackBar(drawerLayout, R.string.exit_app, this);
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }

    /**
     * rateBannerAdView is reused across dialogs, so only the first call creates it and loads an
     * ad. Later calls hide the progress layout at once and re-add the same view to the new layout.
     */
    private void setupRateBannerAd(RelativeLayout layout, RelativeLayout progressBar) {
        if (rateBannerAdView == null) {

            rateBannerAdView = new AdView(this);
            rateBannerAdView.setAdUnitId(rateId);
            rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            rateBannerAdView.loadAd(adRequest);

            rateBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Whether the ad loads or fails, the progress layout is hidden so the
                    // placeholder does not spin forever.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
        }

        layout.addView(rateBannerAdView);
    }

    private void showRateDialog() {
        // A null root is used because the dialog supplies the parent once setView attaches this
        // view.
        View rateView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        RatingBar mRating = rateView.findViewById(R.id.mRating);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_title_d))
                .setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog1.dismiss();
                    }
                    return true;
                }).setView(rateView)
                .show();
        // Any rating change, even below 5, stores -1 so the exit counting stops for good. Only a
        // 5-star rating opens the store; anything lower shows a thank-you snackbar.
        mRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            SPManager.savePreferencesInt(this, "RATE_DIALOG", -1);
            dialog.dismiss();
            if (mRating.getRating() == 5) {
                openAppRating(this);
            } else {
                showSnackBar(drawerLayout, R.string.rating_bar, this);
            }
        });

        Typeface faceBold = ResourcesCompat.getFont(this, R.font.bold);
        final RelativeLayout adView_rate = rateView.findViewById(R.id.adView_rate);
        final RelativeLayout mProgress = rateView.findViewById(R.id.mProgressLayout);
        setupRateBannerAd(adView_rate, mProgress);

        // The title view exists only after show(), so it is looked up here and null-checked in
        // case the dialog theme has no such id.
        TextView mTitle = dialog.findViewById(R.id.alertTitle);
        if (mTitle != null) {
            mTitle.setTypeface(faceBold);
        }
        if (mTitle != null) {
            mTitle.setTextColor(getResources().getColor(R.color.colorBackgroundSplash));
        }
    }

    /**
     * The text size uses COMPLEX_UNIT_PX because getDimension already returns pixels. Passing it
     * as sp would scale it a second time.
     */
    public void showSnackBar(View view, int string, Context context) {
        final Typeface tf = ResourcesCompat.getFont(context, R.font.bold);
        Snackbar mSnackBar = Snackbar.make(view, string, Snackbar.LENGTH_SHORT).setActionTextColor(context.getResources().getColor(R.color.colorWhite));
        mSnackBar.getView().setBackgroundColor(context.getResources().getColor(R.color.colorBackgroundSplash));
        TextView snack_text = mSnackBar.getView().findViewById(R.id.snackbar_text);
        snack_text.setTypeface(tf);
        snack_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeMedium));
        snack_text.setGravity(Gravity.CENTER_HORIZONTAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            snack_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        mSnackBar.show();
    }

    /**
     * The buttons are styled after show(), because an AlertDialog creates its buttons only when it
     * is shown, and getButton would return null before that.
     */
    public void showVPNDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.vpn_desc))
                .setNegativeButton(getString(R.string.ok), (dialog1, which) -> dialog1.dismiss())
                .show();

        Typeface faceBold = ResourcesCompat.getFont(this, R.font.bold);
        TextView message = dialog.findViewById(android.R.id.message);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (message != null) {
            message.setTypeface(faceBold);
        }

        negativeButton.setTypeface(faceBold);
        negativeButton.setTextColor(getResources().getColor(R.color.colorBackgroundSplash));
        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.textColorDark));
        }

        // MATCH_PARENT width with weight 8 stretches the single negative button across the button
        // bar, and gravity centers it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * The two radio buttons clear each other in their change listeners, so at most one stays
     * checked. Tapping a row layout checks its own radio button.
     */
    private void showLanguageDialog() {
        View languageView = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(languageView).show();
        String language = getCurrentLang();
        LinearLayout mLayout_en = languageView.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = languageView.findViewById(R.id.mLayout_fa);
        Button mSave_button = languageView.findViewById(R.id.save_button);
        RadioButton mRadio_fa = languageView.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = languageView.findViewById(R.id.mRadio_en);
        checkRadioButtonState(language, mRadio_fa, mRadio_en);
        changeButtonFont(mSave_button);

        mLayout_en.setOnClickListener(view -> {
            if (!mRadio_en.isChecked()) {
                mRadio_en.setChecked(true);
            }
        });

        mLayout_fa.setOnClickListener(view -> {
            if (!mRadio_fa.isChecked()) {
                mRadio_fa.setChecked(true);
            }
        });

        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_fa.setChecked(false);
            }
        });

        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
            }
        });

        // The save button's listener is built with the radio buttons, the language that was
        // current when the dialog opened, and the dialog itself.
        mSave_button.setOnClickListener(new BaseDrawerLanguageClickListener(this, mRadio_fa, language, mRadio_en, dialog));
    }

    /**
     * The language changes only if the checked option differs from the language passed in. In
     * every case the dialog is then dismissed.
     */
    public void onLanguageSelected(RadioButton mRadio_fa, String language, RadioButton mRadio_en, AlertDialog dialog, View view) {
        if (mRadio_fa.isChecked() && !language.equals("fa")) {
            LanguageUtil.changeLanguage(this, "fa");
            languageSelected("fa");
        } else if (mRadio_en.isChecked() && !language.equals("en")) {
            LanguageUtil.changeLanguage(this, "en");
            languageSelected("en");
        }
        dialog.dismiss();
    }

    /**
     * The choice is saved and the configuration updated before recreate, so the new instance's
     * onCreate reads the new language through getCurrentLang.
     */
    private void languageSelected(String lang) {
        changeLanguage(lang);
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
        this.recreate();
    }

    /**
     * The layout direction is taken from the locale, so "fa" gives right-to-left and "en" gives
     * left-to-right.
     */
    private void changeLanguage(String currentLang) {
        SPManager.savePreferencesStr(this, "current_lang", currentLang);
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(currentLang));
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Any language other than "fa" checks the English option.
     */
    private void checkRadioButtonState(String language, RadioButton r_fa, RadioButton r_en) {
        if (language.equals("fa")) {
            r_fa.setChecked(true);
            r_en.setChecked(false);
        } else {
            r_fa.setChecked(false);
            r_en.setChecked(true);
        }
    }

    private void changeButtonFont(Button button) {
        final Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);
        button.setTypeface(typeface);
    }
}
