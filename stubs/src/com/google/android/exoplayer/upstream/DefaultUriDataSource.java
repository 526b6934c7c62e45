/*
 * Stand-in for ExoPlayer 1.x, written for this project. Reads http and https URIs with
 * HttpURLConnection (sending the user agent, following redirects, failing on a status other than
 * 2xx) and file URIs (or bare paths) from the file system. Other schemes, such as content or asset,
 * are not supported. The transfer listener is not told about transfers.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultUriDataSource implements UriDataSource {

    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;

    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream stream;

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        if (stream != null) {
            throw new IllegalStateException("Already open");
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            httpConnection.setReadTimeout(READ_TIMEOUT_MS);
            httpConnection.setInstanceFollowRedirects(true);
            if (userAgent != null) {
                httpConnection.setRequestProperty("User-Agent", userAgent);
            }
            int status = httpConnection.getResponseCode();
            if (status < 200 || status > 299) {
                httpConnection.disconnect();
                // This is a plain IOException, whereas ExoPlayer throws
                // InvalidResponseCodeException, which carries the response code and headers.
                throw new IOException("HTTP " + status + " for " + uri);
            }
            connection = httpConnection;
            stream = httpConnection.getInputStream();
            // getContentLength returns an int and gives -1 past 2 GB, whereas ExoPlayer's HTTP
            // source reads Content-Length as a long.
            return httpConnection.getContentLength();
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            File file = new File(uri.getPath());
            stream = new FileInputStream(file);
            return file.length();
        }
        throw new IOException("Unsupported URI scheme: " + uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (stream == null) {
            throw new IllegalStateException("Not open");
        }
        return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            stream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
