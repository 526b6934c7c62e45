/*
 * Builds media and user HTTP service clients from an ApiConfiguration holding URLs, a response
 * converter and an executor.
 */
package com.garderio.media.data.api;

import com.garderio.media.data.configuration.ApiConfiguration;

/**
 * Factory to create Http Service
 */
public interface HttpServiceFactory {

    MediaHttpService getMediaService(ApiConfiguration configuration);

    UserHttpService getUserService(ApiConfiguration configuration);

}
