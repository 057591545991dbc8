/*
 * Wraps two SharedPreferences stores. A private named file holds the ad object, the favourite and
 * recent channel lists as Gson JSON, and a decrypt key string. The default preferences hold single
 * int, boolean and string values under keys the caller supplies. The named-file methods call init
 * first, while the typed helpers open the default store on each call. Reading a missing key
 * returns 0, false, an empty string, an empty list or null, depending on the method.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelio.tvonline.model.Ad;
import com.vallelio.tvonline.model.ChannelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPManager {

    private static final String LAST_CHANNEL = "LAST_CHANNEL";
    private static final String FAVORITE_CHANNEL = "FAVORITE_CHANNEL";
    private static final String AD = "AD";
    private static final String SPB = "SpManagerCrossword";
    /**
     * Reassigned by init at the start of every named-file method, along with the static editor.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    private static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(SPB, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void setAdObj(Context context, Ad obj) {
        Gson gson = new Gson();

        init(context);

        String json = gson.toJson(obj);
        editor.putString(AD, json);
        // apply writes asynchronously; the typed helpers below use commit, which writes
        // synchronously.
        editor.apply();
    }

    public static Ad getAdObj(Context context) {
        init(context);

        Gson gson = new Gson();
        String json = sharedPreferences.getString(AD, null);
        // If nothing is stored, json is null and Gson returns null, so callers get null rather
        // than an empty Ad.
        return gson.fromJson(json, Ad.class);
    }

    public static String getDecryptKey(Context context) {
        init(context);
        // Returns the fixed default string when no value has been saved under
        // Constants.DECRYPT_KEY.
        return sharedPreferences.getString(Constants.DECRYPT_KEY, "DECRYPT_KEY_PLACEHOLDER");
    }


    public static void setFavoriteChannel(Context context, ArrayList<ChannelModel> channelModels) {
        Gson gson = new Gson();

        init(context);

        String json = gson.toJson(channelModels);
        editor.putString(FAVORITE_CHANNEL, json);
        editor.apply();
    }

    public static ArrayList<ChannelModel> getFavoriteChannel(Context context) {
        init(context);
        Gson gson = new Gson();
        ArrayList<ChannelModel> channelModels = new ArrayList<>();
        String json = sharedPreferences.getString(FAVORITE_CHANNEL, null);
        if (json != null) {
            // TypeToken keeps the generic element type so Gson builds ChannelModel objects, not
            // maps. Each call returns a newly built list, not the one given to the setter.
            Type type = new TypeToken<List<ChannelModel>>() {
            }.getType();
            channelModels = gson.fromJson(json, type);
            return channelModels;
        } else {
            return channelModels;
        }
    }

    public static void setLastChannel(Context context, ArrayList<ChannelModel> channelModels) {
        Gson gson = new Gson();
        init(context);
        String json = gson.toJson(channelModels);
        editor.putString(LAST_CHANNEL, json);
        editor.apply();
    }

    public static ArrayList<ChannelModel> getLastChannel(Context context) {
        init(context);
        Gson gson = new Gson();
        ArrayList<ChannelModel> channelModels = new ArrayList<>();
        String json = sharedPreferences.getString(LAST_CHANNEL, null);
        // Same decoding as getFavoriteChannel, under the LAST_CHANNEL key. If nothing is saved, it
        // returns a new empty list.
        if (json != null) {
            Type type = new TypeToken<List<ChannelModel>>() {
            }.getType();
            channelModels = gson.fromJson(json, type);
            return channelModels;
        } else {
            return channelModels;
        }
    }


    public static void savePreferencesInt(Context context, String keyName, int value) {
        // Uses the default preferences file, not the SPB file, so these keys are kept apart from
        // the channel lists.
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mShared.edit();
        mEditor.putInt(keyName, value);
        mEditor.commit();
    }

    public static int loadPreferencesInt(Context context, String keyName) {
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key is absent, which AdMobManager treats as no failures yet.
        return mShared.getInt(keyName, 0);
    }

    public static void savePreferencesBool(Context context, String keyName, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    public static boolean loadPreferencesBool(Context context, String keyName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return (sharedPref.getBoolean(keyName, false));
    }

    public static void savePreferencesStr(Context context, String keyName, String value) {
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mShared.edit();
        mEditor.putString(keyName, value);
        mEditor.commit();
    }

    public static String loadPreferencesStr(Context context, String keyName) {
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when the key is absent, which the text views compare with the
        // language code, so they fall back to the English font.
        return (mShared.getString(keyName, ""));
    }
}
