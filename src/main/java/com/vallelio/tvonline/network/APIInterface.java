/*
 * Retrofit calls: a fixed-path validity check resolved against the client's base URL, plus three
 * GETs whose full URL each caller passes through @Url.
 */
package com.vallelio.tvonline.network;

import com.vallelio.tvonline.model.ServerResponse;
import com.vallelio.tvonline.model.ValidResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface APIInterface {

    @GET("api/is_valid")
    Call<ValidResponse> getValidResponse();


    @GET
    Call<String> getCategories(@Url String url);

    @GET
    Call<String> getChannels(@Url String url);


    @GET
    Call<ServerResponse> getAdInfo(@Url String url);
}
