/*
 * Hands out a fresh GsonBuilder for each caller to configure and build.
 */
package com.valroto.android.utils;

import com.google.gson.GsonBuilder;

public class JsonUtils {

    /**
     * A new builder on each call, so adapters registered by one caller stay its own.
     */
    public static GsonBuilder getBuilder() {
        return new GsonBuilder();
    }
}
