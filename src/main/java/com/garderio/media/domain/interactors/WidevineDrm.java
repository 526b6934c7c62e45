/*
 * Wraps Widevine DRM operations on asset URIs that return int status codes, of which 0 and -1 are
 * named success and failure.
 */
package com.garderio.media.domain.interactors;

import java.util.Map;

public interface WidevineDrm {
    int DRM_ACQUIRE_RIGHT_SUCCESS = 0;
    int DRM_ACQUIRE_RIGHT_FAILED = -1;

    void registerPortal(String portalId);

    int checkRightsStatus(String assetURI);

    int acquireRights(String assetURI, Map<String, String> header);

    int removeRights(String assetURI);

    int removeAllRights();
}
