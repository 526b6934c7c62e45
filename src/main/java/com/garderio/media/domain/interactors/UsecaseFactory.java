/*
 * Supplies the four use cases; the DRM one is built around a WidevineDrm that the caller provides.
 */
package com.garderio.media.domain.interactors;

public interface UsecaseFactory {
    DrmRegisterUseCase getDrmUseCase(WidevineDrm widevineDrm);
    MediaListingUseCase getMediaListingUseCase();
    SeriesDetailUseCase getSeriesDetailUseCase();
    PrepareMediaStreamingUseCase getPrepareMediaStreamingUseCase();
}
