/*
 * Turns domain playing info into MediaPlayingInfo by mapping each link group with the injected
 * link mapper, keeping their order.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.MediaPlayingInfo;
import com.garderio.media.domain.models.MediaLinkInfoModel;
import com.garderio.media.domain.models.MediaPlayingInfoModel;

public class MediaPlayingInfoMapper extends ModelMapper<MediaPlayingInfoModel, MediaPlayingInfo> {

    private MediaLinkInfoModelMapper mediaLinkInfoModelMapper;

    public MediaPlayingInfoMapper(MediaLinkInfoModelMapper mediaLinkInfoModelMapper) {
        this.mediaLinkInfoModelMapper = mediaLinkInfoModelMapper;
    }

    @Override
    protected MediaPlayingInfo doTransform(MediaPlayingInfoModel entity) {
        MediaPlayingInfo mediaPlayingInfo = new MediaPlayingInfo();
        // With a null link list nothing is added, so the result's list stays null rather than
        // empty; a null element maps to null and is still added, keeping indexes aligned.
        if (entity.getMediaContentLinks() != null) {
            for (MediaLinkInfoModel mediaLinkInfoModel : entity.getMediaContentLinks()) {
                mediaPlayingInfo.addMediaContentLink(mediaLinkInfoModelMapper.transform(mediaLinkInfoModel));
            }
        }
        return mediaPlayingInfo;
    }
}
