/*
 * Shared static state and key names. It holds the lists of channels, categories, recent channels
 * and favourites that other classes read and change in place, the string keys for intents and
 * preferences, and the base URL prefix for channel images.
 */
package com.vallelio.tvonline.utils;

import com.vallelio.tvonline.model.CategoryModel;
import com.vallelio.tvonline.model.ChannelModel;

import java.util.ArrayList;

public class Constants {

    public static final int RATE_COUNT = 3;
    /**
     * These lists are null until assigned. ChannelModel reads categoryModels and
     * LastChannelManager changes lastChannelModels directly, so each must be set before those run.
     */
    public static ArrayList<ChannelModel> channelModels;
    public static ArrayList<CategoryModel> categoryModels;
    public static ArrayList<ChannelModel> lastChannelModels;
    public static ArrayList<ChannelModel> favoriteChannelModels;

    public static final String CHANNEL_MODEL = "CHANNEL_MODEL";
    public static final String STREAM = "stream";
    public static final String IFRAME = "iframe";
    public static final String RATE_DIALOG = "RATE_DIALOG";
    public static final String CATEGORY_POSITION = "CATEGORY_POSITION";
    public static final String CURRENT_LANGUAGE = "current_lang";
    public static final String DECRYPT_KEY = "decrypt_key";
    public static final String PERSIAN = "fa";
    public static final String ENGLISH = "en";
    public static final String VERSION_CODE = "VERSION_CODE";


    public static final String key_counter_show_interstitial_on_channel = "counterShowInterstitialOnChannel";
    public static final String key_count_request_banner = "countRequestBanner";
    /**
     * Preference key under which AdMobManager keeps the count of failed interstitial loads in a
     * row.
     */
    public static final String key_count_request_inter = "countRequestInter";
    public static final String key_state_show_inter_adMob = "StateShowInterAdMob";
    public static boolean IS_VALID_LANGUAGE = false;
    /**
     * Not final, so it can be replaced while the app runs. ChannelModel.getChannel_image reads it
     * on every call.
     */
    public static String BASE_URL = "http://www.google.com";


}
