/*
 * Copies a subtitle link's URL and language code from domain to presentation form; null entities
 * become null through ModelMapper.transform.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.SubtitleLink;
import com.garderio.media.domain.models.SubtitleLinkModel;

public class SubtitleLinkModelMapper extends ModelMapper<SubtitleLinkModel, SubtitleLink> {
    @Override
    protected SubtitleLink doTransform(SubtitleLinkModel entity) {
        SubtitleLink subtitleLink = new SubtitleLink();
        // Field names differ: subtitleUrl maps to subUrl.
        subtitleLink.setSubUrl(entity.getSubtitleUrl());
        subtitleLink.setLangCode(entity.getLangCode());
        return subtitleLink;
    }
}
