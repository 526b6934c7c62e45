/*
 * Holds one Gson instance, built once when the class loads, with a custom deserializer registered
 * for the license response type. Its static helpers turn JSON text or a byte stream into typed
 * objects, and turn objects back into JSON.
 */
package com.valroto.android.oldplayer.parser;

import com.valroto.android.model.WidevinceLicenseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JSONParser {
    static Gson gson;
    static JsonParser parser;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Because it is registered here, every getResponse call for the license response type goes
        // through the converter rather than Gson's default field mapping.
        builder.registerTypeAdapter(WidevinceLicenseResponse.class, new TPWidevineLicenseResponseConverter());
        gson = builder.create();
        parser = new JsonParser();
    }

    public static <T> T getResponse(Class<T> classOfT, String json) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T getResponse(Type typeOfT, String json) throws JsonSyntaxException {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T getResponse(Class<T> classOfT, InputStream is) throws JsonSyntaxException {
        return gson.fromJson(new InputStreamReader(is), classOfT);
    }

    public static String getFormatJson(Object response) throws JsonSyntaxException {
        return gson.toJson(response);
    }
}
