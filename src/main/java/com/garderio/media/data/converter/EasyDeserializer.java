package com.garderio.media.data.converter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

/**
 * A Gson deserializer with helpers for reading loose values.
 */
public abstract class EasyDeserializer<T> implements JsonDeserializer<T> {

    /**
     * The element as a string, or defaultValue when it is missing, null or not a primitive.
     */
    protected String getStringValue(JsonElement element, String defaultValue) {
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        return element.getAsString();
    }
}
