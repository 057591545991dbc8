package com.vallelio.tvonline.network;

import android.os.Handler;
import android.os.Looper;

import com.vallelio.tvonline.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients on Constants.BASE_URL. Callbacks are delivered on the main thread.
 */
public class APIClient {

    /**
     * Plain text replies: the category and channel lists arrive encrypted.
     */
    public static Retrofit getClient() {
        return builder().addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    /**
     * JSON replies: validation and ad info.
     */
    public static Retrofit getAdClient() {
        return builder().addConverterFactory(GsonConverterFactory.create()).build();
    }

    private static Retrofit.Builder builder() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(Constants.BASE_URL).callbackExecutor(mainHandler::post);
    }
}
