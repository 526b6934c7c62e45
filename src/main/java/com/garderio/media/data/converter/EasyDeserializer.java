/*
 * Abstract base for Gson deserializers; subclasses still write deserialize and use the helper to
 * read optional string fields.
 */
package com.garderio.media.data.converter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

/**
 * Base of the Gson deserializers that read fields one by one.
 */
public abstract class EasyDeserializer<T> implements JsonDeserializer<T> {

    /**
     * The element's text, or defaultValue when it is missing, JSON null or not a primitive.
     */
    protected String getStringValue(JsonElement element, String defaultValue) {
        if (element != null && element.isJsonPrimitive()) {
            // Numbers and booleans are primitives too, so a JSON 42 comes back as "42".
            return element.getAsString();
        }
        return defaultValue;
    }
}
