/*
 * Builds playing info directly from a content item's URL, synchronously and without a worker task.
 */
package com.garderio.media.domain.interactors.impl;

import com.garderio.media.domain.interactors.PrepareMediaStreamingUseCase;
import com.garderio.media.domain.models.MediaContentModel;
import com.garderio.media.domain.models.MediaLinkInfoModel;
import com.garderio.media.domain.models.MediaPlayingInfoModel;
import com.garderio.media.domain.models.VideoLinkModel;

public class SimplePrepareMediaStreamingUseCase implements PrepareMediaStreamingUseCase {
    @Override
    public void prepareMedia(MediaContentModel mediaContentModel,
                             OnMediaPrepareListener listener) {
        // A null listener or null content returns without any callback.
        if (listener != null && mediaContentModel != null){
            MediaPlayingInfoModel mediaPlayingContentModel = new MediaPlayingInfoModel();
            MediaLinkInfoModel mediaLinkInfoModel = new MediaLinkInfoModel();
            // The playing info holds a single link set containing one video link built from the
            // content URL.
            mediaLinkInfoModel.addVideoLink(new VideoLinkModel(mediaContentModel.getUrl()));
            mediaPlayingContentModel.addMediaLinkInfoModel(mediaLinkInfoModel);
            // Called on the caller's thread before prepareMedia returns, always with a null
            // exception.
            listener.onMediaPrepareCompleted(mediaPlayingContentModel, null);
        }
    }
}
