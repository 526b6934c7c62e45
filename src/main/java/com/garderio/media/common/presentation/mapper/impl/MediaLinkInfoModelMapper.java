/*
 * Builds a presentation link group from its domain form, handing the video and subtitle lists to
 * the injected mappers and copying the link type.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.MediaLinkInfo;
import com.garderio.media.domain.models.MediaLinkInfoModel;

public class MediaLinkInfoModelMapper extends ModelMapper<MediaLinkInfoModel, MediaLinkInfo> {

    private VideoLinkModelMapper videoLinkMapper;
    private SubtitleLinkModelMapper subtitleLinkModelMapper;

    /**
     * Both mappers must be non-null before transform runs, since doTransform calls them without
     * checks.
     */
    public MediaLinkInfoModelMapper(VideoLinkModelMapper videoLinkMapper,
                                    SubtitleLinkModelMapper subtitleLinkModelMapper) {
        this.videoLinkMapper = videoLinkMapper;
        this.subtitleLinkModelMapper = subtitleLinkModelMapper;
    }

    @Override
    protected MediaLinkInfo doTransform(MediaLinkInfoModel entity) {
        MediaLinkInfo linkInfo = new MediaLinkInfo();
        // A null list from the entity yields a null list here, as ModelMapper's list transform
        // does.
        linkInfo.setSubLinks(subtitleLinkModelMapper.transform(entity.getSubtitleLinks()));
        linkInfo.setUrls(videoLinkMapper.transform(entity.getVideoLinks()));
        linkInfo.setLinkType(entity.getLinkType());
        return linkInfo;
    }
}
