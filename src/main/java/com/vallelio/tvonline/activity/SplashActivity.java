/*
 * Runs the startup path that fetches data once, picks the app language and then opens the main
 * screen. onCreate checks connectivity and asks the ad client whether the alternate language is
 * valid, which sets Constants.IS_VALID_LANGUAGE and picks the language. A background store-page
 * check may show an update dialog, then categories, channels and ad info load one after another
 * into static Constants fields. When all three flags are set, a delayed runnable on mHandler shows
 * the interstitial, then starts MainActivity and finishes; onDestroy clears that runnable.
 */
package com.vallelio.tvonline.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelio.tvonline.R;
import com.vallelio.tvonline.model.Ad;
import com.vallelio.tvonline.model.CategoryModel;
import com.vallelio.tvonline.model.ChannelModel;
import com.vallelio.tvonline.model.ServerResponse;
import com.vallelio.tvonline.model.ValidResponse;
import com.vallelio.tvonline.network.APIClient;
import com.vallelio.tvonline.network.APIInterface;
import com.vallelio.tvonline.network.ConnectionUtils;
import com.vallelio.tvonline.utils.Constants;
import com.vallelio.tvonline.utils.CryptoHandler;
import com.vallelio.tvonline.utils.LanguageUtil;
import com.vallelio.tvonline.utils.SPManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that also acts as the retry target for the no-internet layout, since it listens
 * for clicks on imageTryAgain.
 */
public class SplashActivity extends MyActivity implements View.OnClickListener {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Wait in milliseconds between the data being ready and the splash interstitial being shown.
     */
    public static final int SPLASH_DURATION = 5000; //5 seconds
    private ProgressBar progressBar;
    APIInterface apiInterface;
    /**
     * Installed version code, filled by checkNewVersion and read in onPostExecute to compare with
     * the store version.
     */
    private int versionCode;
    /**
     * Set in chain order (category, then channel, then ad); setData goes on only once all three
     * are true.
     */
    private boolean getAd;
    private boolean getChannel;
    private boolean getCategory;
    private ImageView imageSplash;
    private LinearLayout layoutNoInternet;
    /**
     * Created with the activity on the main thread, so the delayed splash-ad runnable runs on the
     * UI thread; onDestroy clears it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Runs before the views are bound; its body is inherited.
        empty_objects();
        initial_views();
        checkVersionCode();
        // Must come after initial_views, since its callbacks and hideSplash use the views and
        // apiInterface set there.
        requestValidation();
    }

    @Override
    protected void onDestroy() {
        // A splash left during the delay neither shows the ad nor opens the main screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initial_views() {
        // BASE_URL is set before APIClient.getClient() builds its client, so the client can pick
        // up the URL from the resources.
        Constants.BASE_URL = getString(R.string.base_url);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        progressBar = findViewById(R.id.progressBar1);
        imageSplash = findViewById(R.id.imageSplash);
        layoutNoInternet = findViewById(R.id.layoutNoInternet);
        View imageTryAgain = findViewById(R.id.imageTryAgain);
        imageTryAgain.setOnClickListener(this);
    }

    /**
     * Resets the rate-dialog counter once per installed version: stored 12 and installed 13 writes
     * RATE_COUNT to RATE_DIALOG and saves 13.
     */
    private void checkVersionCode() {
        PackageInfo pInfo = null;
        // Stays 0 when the package lookup fails, so the comparison below runs against 0.
        int versionCode = 0;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (SPManager.loadPreferencesInt(SplashActivity.this, "VERSION_CODE") != versionCode) {
            //Reset RateDialog
            SPManager.savePreferencesInt(SplashActivity.this, "RATE_DIALOG", Constants.RATE_COUNT);
            SPManager.savePreferencesInt(SplashActivity.this, "VERSION_CODE", versionCode);
        }
    }

    /**
     * Without a connection only the no-internet layout is shown; the try-again button calls this
     * method again.
     */
    private void requestValidation() {
        if (ConnectionUtils.isInternetAvailable(this)) {
            // Uses the ad client, not apiInterface, so validation goes to the ad server.
            APIInterface apiAdInterface = APIClient.getAdClient().create(APIInterface.class);
            Call<ValidResponse> call = apiAdInterface.getValidResponse();
            call.enqueue(new Callback<ValidResponse>() {
                @Override
                public void onResponse(Call<ValidResponse> call, Response<ValidResponse> response) {
                    if (response.isSuccessful()) {
                        ValidResponse validResponse = response.body();
                        // Any failure, HTTP error or network error, leaves IS_VALID_LANGUAGE
                        // false, so the language and URL choices fall back.
                        Constants.IS_VALID_LANGUAGE = validResponse.isIs_valid();
                    } else {
                        Constants.IS_VALID_LANGUAGE = false;
                    }
                    // Called in both callbacks so startup goes on whether or not validation
                    // worked.
                    saveLanguageSetup();
                }

                @Override
                public void onFailure(Call<ValidResponse> call, Throwable t) {
                    Constants.IS_VALID_LANGUAGE = false;
                    saveLanguageSetup();
                }
            });
        } else {
            hideSplash();
        }
    }

    /**
     * Chooses and applies the language, then starts the version check and data load through init.
     */
    private void saveLanguageSetup() {
        // Restores the splash image if an earlier offline attempt had swapped it for the
        // no-internet layout.
        if (imageSplash.getVisibility() == View.INVISIBLE) {
            showSplash();
        }
        //if user changed the language , keep him on that language, otherwise change language as device setting
        String current_lang = SPManager.loadPreferencesStr(this, "current_lang");
        // A saved language always wins; the splash image is set again after the switch.
        if (current_lang != null && !current_lang.isEmpty()) {
            LanguageUtil.changeLanguage(this, current_lang);
            imageSplash.setImageResource(R.drawable.splash);
        } else {
            // With a valid response and no saved choice, "fa" is saved; otherwise the device
            // language decides.
            if (Constants.IS_VALID_LANGUAGE) {
                SPManager.savePreferencesStr(SplashActivity.this, "current_lang", "fa");
            } else {
                checkDeviceLang();
            }
            changeLanguage();
        }

        init();
    }

    private void checkDeviceLang() {
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        String current_lang;
        // Device language "fa" gives "fa"; any other language, such as "de", gives "en".
        if (lang.toLowerCase().equalsIgnoreCase("fa")) {
            current_lang = "fa";
        } else {
            current_lang = "en";
        }
        SPManager.savePreferencesStr(SplashActivity.this, "current_lang", current_lang);
    }

    /**
     * Applies whatever checkDeviceLang or saveLanguageSetup just saved, then sets the splash image
     * again.
     */
    private void changeLanguage() {
        //Change Language
        String lang = SPManager.loadPreferencesStr(this, "current_lang");
        if (lang != null && !lang.isEmpty()) {
            LanguageUtil.changeLanguage(this, lang);
            imageSplash.setImageResource(R.drawable.splash);
        }
    }

    /**
     * A failed package lookup in checkNewVersion skips the store check and goes straight to
     * loading data.
     */
    private void init() {
        try {
            checkNewVersion();
        } catch (Exception e) {
            e.printStackTrace();
            sendRequest();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageTryAgain:
                // Shows the splash again before retrying, and hideSplash undoes it if the device
                // is still offline.
                showSplash();
                requestValidation();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the splash image for the no-internet layout holding the try-again button.
     */
    private void hideSplash() {
        // show Internet not connected layout
        imageSplash.setVisibility(View.INVISIBLE);
        layoutNoInternet.setVisibility(View.VISIBLE);
    }

    private void showSplash() {
//show splash
        imageSplash.setVisibility(View.VISIBLE);
        layoutNoInternet.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the category, channel and ad chain with the progress bar shown; hideLoading runs only
     * when the splash ad is about to show.
     */
    private void sendRequest() {
        showLoading();
        sendRequestCategory();
    }

    private void sendRequestCategory() {
        // Categories already in Constants from an earlier run in the process are reused without a
        // request.
        if (Constants.categoryModels == null) {
            // IS_VALID_LANGUAGE picks between the two category URLs.
            Call<String> call = apiInterface.getCategories(getString(Constants.IS_VALID_LANGUAGE ? R.string.cat_url : R.string.cat_url2));
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        String str = getStringFromResponse(response);
                        Type mapType = new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType();
                        Constants.categoryModels = new Gson().fromJson(str, mapType);
                        // A body that could not be decrypted or is empty parses to null.
                        if (Constants.categoryModels == null) {
                            Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On any error above, a toast is shown and the chain stops here, so the
                        // splash stays on screen with the progress bar.
                        getCategory = true;
                        sendRequestChannel();
                    } else {
                        Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            getCategory = true;
            sendRequestChannel();
        }
    }

    /**
     * Same pattern as sendRequestCategory: cached channels skip the request, errors stop the chain
     * with a toast, success moves on to the ad request.
     */
    private void sendRequestChannel() {
        if (Constants.channelModels == null) {
            // IS_VALID_LANGUAGE picks between the two channel URLs.
            Call<String> call = apiInterface.getChannels(getString(Constants.IS_VALID_LANGUAGE ? R.string.channel_url : R.string.channel_url2));
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        String str = getStringFromResponse(response);
                        Type mapType = new TypeToken<ArrayList<ChannelModel>>() {
                        }.getType();
                        Constants.channelModels = new Gson().fromJson(str, mapType);
                        if (Constants.channelModels == null) {
                            Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        getChannel = true;
                        Log.e(TAG, "onResponseee: " + Constants.channelModels.size());
                        sendRequestAd();
                    } else {
                        Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            getChannel = true;
            sendRequestAd();
        }

    }

    /**
     * Ad info is optional: every outcome sets getAd and calls setData, so ads never hold up
     * startup.
     */
    private void sendRequestAd() {
        APIInterface apiAdInterface = APIClient.getAdClient().create(APIInterface.class);
        Call<ServerResponse> adCall = apiAdInterface.getAdInfo(getString(R.string.ad_info));
        adCall.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.isSuccessful()) {
                    ServerResponse serverResponse = response.body();
                    ArrayList<Ad> ads = serverResponse.getAds();
                    // Only the first ad in the list is saved; an empty list leaves the stored ad
                    // object unchanged.
                    if (!ads.isEmpty()) {
                        SPManager.setAdObj(SplashActivity.this, ads.get(0));
                    }
                }
                getAd = true;
                setData();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                getAd = true;
                setData();
            }
        });
    }

    /**
     * Decrypts the raw body string with CryptoHandler; returns "" when the body is null or
     * decryption throws one of the caught exceptions.
     */
    private String getStringFromResponse(Response response) {
        String str = "";
        try {
            if (response.body() != null) {
                str = new CryptoHandler().decrypt(response.body().toString(), this);
            }
            Log.e(TAG, "getStringFromResponse: " + str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Runs after the ad callback; the three flags make sure category and channel data are loaded
     * before favorites are matched.
     */
    private void setData() {
        if (getCategory && getChannel && getAd) {
            // Last-watched channels are loaded from preferences only once per process.
            if (Constants.lastChannelModels == null) {
                Constants.lastChannelModels = SPManager.getLastChannel(SplashActivity.this);
            }
            // Favorites load only when absent, so the like flags are marked once, the first time
            // both lists are present.
            if (Constants.favoriteChannelModels == null) {
                Constants.favoriteChannelModels = SPManager.getFavoriteChannel(SplashActivity.this);
                // Each channel whose id matches a saved favorite is marked liked; with 3 favorites
                // and 200 channels this makes 600 comparisons.
                for (int i = 0; i < Constants.favoriteChannelModels.size(); i++) {
                    for (int j = 0; j < Constants.channelModels.size(); j++) {
                        if (Constants.favoriteChannelModels.get(i).getChannel_id() == Constants.channelModels.get(j).getChannel_id()) {
                            Constants.channelModels.get(j).setLike(true);
                        }
                    }
                }
            }

            goToMain();
        }
    }

    /**
     * Ads are set up at once, but the interstitial waits SPLASH_DURATION, 5 seconds, giving the ad
     * setup time to run first.
     */
    private void goToMain() {
        setupAd();

        Runnable mRunnable = () -> showSplashAd();
        mHandler.postDelayed(mRunnable, SPLASH_DURATION);

    }

    /**
     * Sets the maximum content rating before MobileAds.initialize, so it applies to requests made
     * afterward; the inherited helpers then run in this order.
     */
    private void setupAd() {

            RequestConfiguration requestConfiguration =
                    MobileAds.getRequestConfiguration().toBuilder()
                            .setMaxAdContentRating(getString(R.string.content_rating))
                            .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        MobileAds.initialize(this);

        initialAdObj();
        initialAdTokens();
        check_adMob_instance();
        initialMainActivityBanner();
        check_appBrain_instance();

    }

    /**
     * The progress bar hides only here, just before the interstitial, after the full delay.
     */
    private void showSplashAd() {
        hideLoading();
        showInterstitialAdSplash((isClosed) -> {
            // The flag passed in picks the stored counter: true saves 0, false saves 1, and
            // MainActivity starts either way.
            SPManager.savePreferencesInt(SplashActivity.this, "counterShowInterstitialOnChannel", !isClosed ? 1 : 0);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        });
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Non-cancelable dialog where both buttons call sendRequest, so loading goes on whether or not
     * the user updates; update now also opens the store page.
     */
    private void forceUpdateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).setMessage(getString(R.string.force_update)).setPositiveButton(getString(R.string.update_now), (dialog, which) -> {
            sendRequest();
            openAppRating(SplashActivity.this);
        }).setNegativeButton(getString(R.string.later), (dialog, which) -> sendRequest()).setCancelable(false).show();

        // Button and message styling comes after show(), because AlertDialog only creates its
        // buttons and message view once shown.
        Typeface faceBold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface faceRegular = ResourcesCompat.getFont(this, R.font.regular);

        TextView messageText = alertDialog.findViewById(android.R.id.message);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button mButtonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        mButtonNegative.setTextColor(getResources().getColor(R.color.textColorLight));
        positiveButton.setTextColor(getResources().getColor(R.color.colorBackgroundSplash));
        positiveButton.setTypeface(faceBold);
        mButtonNegative.setTypeface(faceBold);

        if (messageText != null) {
            messageText.setTextColor(getResources().getColor(R.color.colorBackgroundSplash));
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
            messageText.setTypeface(faceRegular);
        }
        // Both buttons share one set of layout params, so they get the same weight and centered
        // gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 8;
        params.gravity = Gravity.CENTER;
        mButtonNegative.setLayoutParams(params);
        positiveButton.setLayoutParams(params);

    }


    /**
     * Stores the installed version code, then starts the store check on a background thread; its
     * result comes back in onPostExecute.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        versionCode = pInfo.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    /**
     * Fetches the app's store page and returns the text found next to "Current Version", or "0" if
     * none is found or the fetch fails.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Default "0" parses to 0, which is not above any installed code of 0 or more, so a
            // failed fetch leads to sendRequest.
            String newVersion = "0";

            if (!TextUtils.isEmpty(getPackageName())) {
                Log.e(TAG, "PackageName: " + getPackageName());
            }

            try {
                // 5000 ms connection timeout; the page is requested in English so the "Current
                // Version" label text matches.
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en").timeout(5000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if (doc != null) {
                    Elements element = doc.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                // Each sibling overwrites newVersion, so the text of the last
                                // sibling of the last matching element is returned.
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            // Runs on the main thread; an online "15" with installed 13 shows the update dialog,
            // while "13" or "12" goes straight to loading.
            try {
                if (!TextUtils.isEmpty(onlineVersion)) {
                    int appVersionFromGooglePlayStore = Integer.parseInt(onlineVersion);
                    if (versionCode < appVersionFromGooglePlayStore) {
                        forceUpdateDialog();
                    } else {
                        sendRequest();
                    }
                } else {
                    sendRequest();
                    Log.e(TAG, "incorrect result for new version");
                }
            } catch (NumberFormatException e) {
                // A version that is not a whole number, such as 1.2.3, can't be compared.
                sendRequest();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Opens the app's page in the store app if one can handle market URIs, otherwise in a browser
     * using the app_link string.
     */
    private void openAppRating(Context context) {
        String appPackageName = context.getPackageName();

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        // Only the activity from the com.android.vending package is chosen, and it is set as the
        // explicit component so no other app gets the intent.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // make sure it does NOT open in the stack of your activity
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }
        // if GP not present on device, open web browser
        if (!marketFound) {
            // Reached when no resolving activity belongs to the store package, including when none
            // resolve at all.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appPackageName));
            context.startActivity(webIntent);
        }
    }
}
