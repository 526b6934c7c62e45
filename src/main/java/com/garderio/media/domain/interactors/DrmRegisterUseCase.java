/*
 * Declares the contract for acquiring DRM rights for an asset URI, reporting to a listener only
 * whether acquisition succeeded.
 */
package com.garderio.media.domain.interactors;

import java.util.Map;

public interface DrmRegisterUseCase {
    interface OnDrmInfoRequestFinishedListener{
        void onDrmInfoFinished(boolean isDrmAcquired);
    }

    /**
     * Acquire DRM rights.
     */
    void acquireRights(String assetUri, Map<String, String> drmParams,
                       OnDrmInfoRequestFinishedListener onDrmInfoRequestFinishedListener);
}
