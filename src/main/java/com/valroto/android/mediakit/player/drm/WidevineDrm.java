package com.valroto.android.mediakit.player.drm;

import java.util.Map;

public interface WidevineDrm {

    /**
     * Result codes for the int-returning calls; acquireRights reports through its boolean instead.
     */
    public static final int DRM_ACQUIRE_RIGHT_FAILED = -1;
    public static final int DRM_ACQUIRE_RIGHT_SUCCESS = 0;

    int checkRightsStatus(String url);

    int removeRights(String url);

    int removeAllRights();

    /*
     * Acquire rights for the protected resource at url, passing optionalParams to the DRM agent.
     */
    boolean acquireRights(String url, Map<String, String> optionalParams);

    void registerPortal(String portal);
}
