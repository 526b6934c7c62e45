package com.garderio.media.data.api;

import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 *
 * Interface to convert data from InputStream to java serializable object.
 *
 */
public interface ResponseConverter {

    String getMimeType();

    /**
     * Takes a Type rather than a Class, so generic lists can be the target.
     */
    Object fromBody(InputStreamReader body, Type objectClass);

    byte[] toBody(Object object);
}
