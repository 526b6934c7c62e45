/*
 * Maps a video link domain model to a VideoLink, copying url into videoUrl and bitrate into
 * bitRate; no other fields are carried.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.VideoLink;
import com.garderio.media.domain.models.VideoLinkModel;

public class VideoLinkModelMapper extends ModelMapper<VideoLinkModel, VideoLink> {
    @Override
    protected VideoLink doTransform(VideoLinkModel entity) {
        VideoLink videoLink = new VideoLink();
        videoLink.setVideoUrl(entity.getUrl());
        videoLink.setBitRate(entity.getBitrate());
        return videoLink;
    }
}
