/*
 * Caches values as Gson JSON strings in a private SharedPreferences file. Each value is stored
 * under its key, and its save time in milliseconds is stored under the key plus _time. The save
 * methods share one writer, and the getters share one reader that checks the entry's age before
 * anything is parsed. The list getter copies Gson's result into an ArrayList.
 */
package com.valroto.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valroto.android.FoxApplication;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps feed data as JSON in its own preferences file, each entry with the time it was saved.
 * An expiry of 0 or less minutes reads an entry whatever its age.
 */
public class CacheUtils {

    private static final String CACHE_PREF_NAME = "fox_feed_cache";
    private static final String SUFFIX_TIME = "_time";

    private static SharedPreferences getPref() {
        return FoxApplication.getContext().getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveObjectCacheData(String key, Object data) {
        save(key, data);
    }

    public static void saveListCacheData(String key, List<?> data) {
        save(key, data);
    }

    public static <T> T getObjectCacheData(String key, Class<T> clazz, int expireTimeMin) {
        String json = read(key, expireTimeMin);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static <T> ArrayList<T> getListCacheData(String key, Type listType, int expireTimeMin) {
        String json = read(key, expireTimeMin);
        if (json == null) {
            return null;
        }
        List<T> list = new Gson().fromJson(json, listType);
        return list == null ? null : new ArrayList<>(list);
    }

    public static void removeListCacheData(String key) {
        // The value and its time are both removed, so a later save starts fresh; this works for
        // object entries too.
        getPref().edit().remove(key).remove(key + SUFFIX_TIME).apply();
    }

    private static void save(String key, Object data) {
        getPref().edit()
                .putString(key, new Gson().toJson(data))
                .putLong(key + SUFFIX_TIME, System.currentTimeMillis())
                .apply();
    }

    private static String read(String key, int expireTimeMin) {
        SharedPreferences pref = getPref();
        if (expireTimeMin > 0) {
            // An entry with no saved time reads 0 here, so any positive expiry treats it as
            // expired.
            long savedAt = pref.getLong(key + SUFFIX_TIME, 0);
            // Example: an expiry of 5 minutes allows 300000 ms, so an entry saved 301 s ago
            // returns null and one saved 299 s ago is read.
            if (System.currentTimeMillis() - savedAt > expireTimeMin * 60 * 1000L) {
                return null;
            }
        }
        return pref.getString(key, null);
    }
}
