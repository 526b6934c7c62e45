/*
 * Gson deserializer that turns a license-server JSON reply into one response object. That object
 * carries either the license string or an IOException explaining why no license is available. Gson
 * calls deserialize once the converter is registered for the response type. A null or non-object
 * input returns null, not an empty response.
 */
package com.valroto.android.oldplayer.parser;

import com.valroto.android.model.WidevinceLicenseResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garderio.media.data.converter.EasyDeserializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class TPWidevineLicenseResponseConverter extends EasyDeserializer<WidevinceLicenseResponse> {
    private static final String KEY_ISEXCEPTION = "isException";
    private static final String KEY_WIDEVINE_LICENSE_RESPONSE = "getWidevineLicenseResponse";
    private static final String KEY_LICENSE_DATA = "license";
    private static final String KEY_EXCEPTION = "description";

    @Override
    public WidevinceLicenseResponse deserialize(JsonElement json,
                                                Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        WidevinceLicenseResponse licenseResponse = null;
        if (json != null && json.isJsonObject()) {
            licenseResponse = new WidevinceLicenseResponse();
            JsonObject jsonObject = json.getAsJsonObject();
            // The flag key being present is enough to take this branch, whatever its value. The
            // exception message comes from the description field and is null when that field is
            // absent.
            if (jsonObject.has(KEY_ISEXCEPTION)) {
                licenseResponse.exception = new IOException(getStringValue(jsonObject.get(KEY_EXCEPTION),
                        null));
            } else {
                JsonElement licenseData = jsonObject.get(KEY_WIDEVINE_LICENSE_RESPONSE);
                // A missing or non-object license wrapper becomes an error. A wrapper that lacks
                // the license field still counts as success, with a null license string.
                if (licenseData != null && licenseData.isJsonObject()) {
                    licenseResponse.licenseDataString = getStringValue(licenseData.getAsJsonObject()
                                                                                  .get(KEY_LICENSE_DATA),
                            null);
                } else {
                    licenseResponse.exception = new IOException("Cannot get license data from:"
                            + jsonObject.getAsString());
                }
            }
        }
        return licenseResponse;
    }
}
