/*
 * Stands in for DrmManagerClient.acquireRights in Robolectric with one HTTP GET to the server
 * named in the request. The reply is turned into ERROR_NONE or ERROR_UNKNOWN, and every failure
 * along the way also ends as ERROR_UNKNOWN.
 */
package com.valroto.android.testing;

import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The device's classic DRM agent, which does nothing under Robolectric: acquiring rights asks the
 * rights server the request names (WVDRMServerKey) for its asset, with the device id and the app's
 * user data, and the rights are granted when the server answers with a licence, refused otherwise.
 * It keeps no rights and decrypts nothing. Registered for the tests and the start in
 * robolectric.properties.
 */
@Implements(DrmManagerClient.class)
public class DeviceDrm {

    @Implementation
    protected int acquireRights(DrmInfoRequest request) {
        try {
            // A key missing from the request becomes the text "null". If the server key is the
            // missing one, the URL starts with "null?" and has no protocol, so the constructor
            // throws MalformedURLException. That is an IOException and so ends as ERROR_UNKNOWN.
            URL url = new URL(request.get("WVDRMServerKey") + "?asset=" + encode(request.get("WVAssetURIKey"))
                    + "&device=" + encode(request.get("WVDeviceIDKey")) + "&userData=" + encode(request.get("WVCAUserDataKey")));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() != 200) return DrmManagerClient.ERROR_UNKNOWN;
            try (InputStream in = c.getInputStream()) {
                // The body is only searched for the quoted word license.
                // {"getWidevineLicenseResponse":{"license":"..."}} grants the rights, while an
                // {"isException":true,...} reply refuses them.
                return new String(in.readAllBytes(), "UTF-8").contains("\"license\"") ? DrmManagerClient.ERROR_NONE : DrmManagerClient.ERROR_UNKNOWN;
            }
        } catch (IOException e) {
            return DrmManagerClient.ERROR_UNKNOWN;
        }
    }

    /**
     * String.valueOf turns a missing (null) value into the literal "null" before it is encoded.
     */
    private static String encode(Object value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
