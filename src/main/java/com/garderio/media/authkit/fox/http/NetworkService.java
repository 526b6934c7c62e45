/*
 * Retrofit 1 interface for the countries list, called asynchronously by AuthKit. A null appCode
 * leaves app_code out of the request.
 */
package com.garderio.media.authkit.fox.http;

import android.support.annotation.Nullable;

import com.garderio.media.authkit.fox.models.Country;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface NetworkService {

    @GET("/countries")
    public void getAllCountries(@Query("app_code") @Nullable String appCode, Callback<List<Country>> callback);
}
