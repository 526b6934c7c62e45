/*
 * Stand-in for ExoPlayer 1.x, written for this project. Loads a manifest once: reads the URI
 * through the given UriDataSource and parses it on a background thread, then calls back on the
 * given Looper. It keeps the manifest and the elapsedRealtime at which loading finished. It does
 * not refresh the manifest.
 */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ManifestFetcher<T> {

    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final UriLoadable.Parser<T> parser;

    private volatile T manifest;
    private volatile long manifestLoadCompleteTimestamp;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler callbackHandler = new Handler(callbackLooper);
        new Thread(() -> {
            try {
                byte[] data = Util.readAll(uriDataSource, Uri.parse(manifestUri));
                T result = parser.parse(manifestUri, new ByteArrayInputStream(data));
                manifest = result;
                manifestLoadCompleteTimestamp = SystemClock.elapsedRealtime();
                callbackHandler.post(() -> callback.onSingleManifest(result));
            } catch (IOException | RuntimeException e) {
                final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                callbackHandler.post(() -> callback.onSingleManifestError(error));
            }
        }, "ManifestFetcher").start();
    }

    /** The manifest from the last successful load, or null. */
    public T getManifest() {
        return manifest;
    }

    /** The SystemClock.elapsedRealtime() at which the last successful load finished, or 0. */
    public long getManifestLoadCompleteTimestamp() {
        return manifestLoadCompleteTimestamp;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }
}
