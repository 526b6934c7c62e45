/*
 * Acquires playback rights for video/wvm assets through the platform's DrmManagerClient, using one
 * instance for the whole process. getInstance builds that instance once, reading the licence
 * server address from resources and the device's ANDROID_ID, and each acquireRights call then
 * sends one rights request carrying those values.
 */
package com.valroto.android.oldplayer.drm;

import android.content.Context;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.provider.Settings;

import com.valroto.android.R;

/**
 * Classic Widevine rights for widevine:// sources, through the platform's DRM framework.
 */
public class WidevineDrm {

    private static final String WIDEVINE_MIME_TYPE = "video/wvm";

    private static WidevineDrm sInstance;

    private final DrmManagerClient mDrmManager;
    private final String mServerUrl;
    private final String mDeviceId;

    private WidevineDrm(Context context) {
        mDrmManager = new DrmManagerClient(context);
        mServerUrl = context.getString(R.string.widevine_drm_server_url);
        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized WidevineDrm getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the singleton never
            // holds on to an activity.
            sInstance = new WidevineDrm(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Asks the licence server for the rights of assetUri; the stream id, protection key and token
     * travel to it as the request's user data. Returns 0 (DrmManagerClient.ERROR_NONE) on success.
     */
    public int acquireRights(String assetUri, String protectionKey, String streamId, String authToken) {
        DrmInfoRequest request = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, WIDEVINE_MIME_TYPE);
        request.put("WVDRMServerKey", mServerUrl);
        request.put("WVAssetURIKey", assetUri);
        // A missing ANDROID_ID is sent as an empty device id.
        request.put("WVDeviceIDKey", mDeviceId == null ? "" : mDeviceId);
        // Example: stream s1, key k and token t give streamId=s1&protectionKey=k&token=t, and a
        // null argument is written as the word null.
        request.put("WVCAUserDataKey", "streamId=" + streamId + "&protectionKey=" + protectionKey + "&token=" + authToken);
        return mDrmManager.acquireRights(request);
    }
}
