/*
 * Sends GET and form-encoded POST requests over HttpURLConnection and returns the response body as
 * a stream or, for GET, as UTF-8 text. Both request builders encode their parameters through
 * encode and then pass the finished url and body to open. open sets the timeouts, writes any body
 * and rejects a status outside 200 to 299 before it returns the stream. The caller owns each
 * returned stream and must close it.
 */
package com.valroto.android.oldplayer.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP calls for the player. Parameters are URL-encoded (a null value is sent empty); a GET
 * appends them to the url's own query. An answer other than 2xx is an IOException.
 */
public class HttpHelper {

    /**
     * Milliseconds, used for both the connect and the read timeout, so one request can wait up to
     * 30 s at each stage.
     */
    private static final int TIMEOUT = 30000;

    public static InputStream getInputStreamFromGetRequest(String url, List<NameValuePair> params) throws IOException {
        if (params != null) {
            for (NameValuePair pair : params) {
                // Each pair goes through addParameter, so the first pair joins with '?' unless the
                // url already has a query: parameters a=1 and b=2 on /x give /x?a=1&b=2.
                url = addParameter(url, pair.getName(), pair.getValue());
            }
        }
        return open(url, null);
    }

    public static InputStream getInputStreamFromPostRequest(String url, List<NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // The '&' goes only between pairs, and with no parameters the body is an empty
                // string, which is not null, so open still sends a POST.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
            }
        }
        return open(url, body.toString());
    }

    public static String getStringFromGetRequest(String url, List<NameValuePair> params) throws IOException {
        InputStream in = getInputStreamFromGetRequest(url, params);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole body has been read, so a multi-byte
            // character split across two buffers stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Joins with '?' or '&' as the url already has a query or not.
     */
    public static String addParameter(String url, String name, String value) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + encode(name) + "=" + encode(value);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream open(String url, String postBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (postBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(postBody.getBytes("UTF-8"));
            out.close();
        }
        int code = connection.getResponseCode();
        if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection.getInputStream();
    }
}
