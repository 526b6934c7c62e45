package com.valroto.android.services.impl;

import android.net.Uri;

import com.valroto.android.FoxApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garderio.media.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Shared Retrofit 1 setup for the service classes in this package; every method here is static.
 */
public class RetrofitBaseRequest {


    /**
     * To create the proper RestAdapter with some default config and available to set request interceptor and gson builder.
     *
     * @param baseUrl            base url to create the service interface
     * @param requestInterceptor used for adding the header or something.
     * @param gsonBuilder        json builder for customizing the json converter
     * @return The restAdapter with proper config.
     */
    public static RestAdapter getRestApdater(String baseUrl, RequestInterceptor requestInterceptor, GsonBuilder gsonBuilder) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setClient(new OkClient());
        builder.setEndpoint(baseUrl);

        //setup Gson
        Gson gson;
        // A null gsonBuilder falls back to a default Gson, so custom type adapters or naming
        // policies apply only when a builder is passed.
        if (gsonBuilder != null) {
            gson = gsonBuilder.create();
        } else {
            gson = new Gson();
        }

        builder.setConverter(new GsonConverter(gson));

        // The interceptor is optional; without one, requests carry no extra headers or parameters.
        if (requestInterceptor != null) {
            builder.setRequestInterceptor(requestInterceptor);
        }

        //debug setting
        if (FoxApplication.isDebug()) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        }

        return builder.build();
    }

    // Returns the link without its query and copies the query parameters into queryParams.
    public static String normalizeLink(String link, Map<String, Object> queryParams) {
        // A null map is replaced by a local one, so the parsed parameters are lost; pass a map to
        // receive them.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }

        String baseUrl;
        // A null or empty link gives "" and adds no parameters.
        if (!StringUtils.isNotEmpty(link)) {
            baseUrl = "";
        } else {
            int index = link.indexOf("?");
            if (index != -1) {
                baseUrl = link.substring(0, index);
                Uri uri = Uri.parse(link);
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    queryParams.put(key, uri.getQueryParameter(key));
                }
            } else {
                baseUrl = link;
            }
        }
        return baseUrl;
    }
}
