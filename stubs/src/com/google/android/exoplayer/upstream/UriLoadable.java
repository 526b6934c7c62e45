/*
 * Stand-in for ExoPlayer 1.x, written for this project. Only the parser type is needed: it turns
 * the bytes loaded from a URI into an object, such as a parsed manifest.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class UriLoadable {

    /**
     * Cannot be built or loaded, unlike ExoPlayer's.
     */
    private UriLoadable() {
    }

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
