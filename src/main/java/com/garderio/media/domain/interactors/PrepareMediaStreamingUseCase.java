/*
 * Declares preparation of a media content item for streaming, delivering the resulting playing
 * info or an exception to a completion listener.
 */
package com.garderio.media.domain.interactors;

import com.garderio.media.domain.models.MediaContentModel;
import com.garderio.media.domain.models.MediaPlayingInfoModel;

public interface PrepareMediaStreamingUseCase {
    interface OnMediaPrepareListener{
        void onMediaPrepareCompleted(MediaPlayingInfoModel mediaPlayingInfoModel, Exception ex);
    }
    void prepareMedia(MediaContentModel mediaContentModel, OnMediaPrepareListener listener);
}
