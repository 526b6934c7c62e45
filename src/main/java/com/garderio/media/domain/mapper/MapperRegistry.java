/*
 * Keeps one shared static lookup from entity class to the mapper that converts it, filled once
 * when this class is first loaded.
 */
package com.garderio.media.domain.mapper;

import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;
import com.garderio.media.data.models.ThumbnailEntity;
import com.garderio.media.domain.mapper.impl.EpisodeEntityMapper;
import com.garderio.media.domain.mapper.impl.MediaEntityMapper;
import com.garderio.media.domain.mapper.impl.SeriesEntityMapper;
import com.garderio.media.domain.mapper.impl.ThumbnailEntityMapper;

import java.util.HashMap;
import java.util.Map;

public class MapperRegistry {
    /**
     * Keys are exact classes, so looking up EpisodeEntity.class returns the episode mapper, not
     * the MediaEntity one, even though EpisodeEntity extends MediaEntity. The raw EntityMapper
     * type means callers get unchecked results.
     */
    public static Map<Class<?>, EntityMapper> entityMapper = new HashMap<>();

    static {
        entityMapper.put(MediaEntity.class, new MediaEntityMapper());
        entityMapper.put(SeriesEntity.class, new SeriesEntityMapper());
        entityMapper.put(ThumbnailEntity.class, new ThumbnailEntityMapper());
        entityMapper.put(EpisodeEntity.class, new EpisodeEntityMapper());
    }
}
