/*
 * Stand-in for ExoPlayer 1.x, written for this project. The app's side of DRM: it sends a request
 * to the licence (or provisioning) server and returns the response bytes.
 */
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;

import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}
