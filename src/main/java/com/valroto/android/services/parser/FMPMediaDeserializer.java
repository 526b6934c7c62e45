/*
 * Gson deserializer for media items: parses with plain Gson, then replaces the title and
 * description with the English and Chinese localized texts when they are non-empty. It then picks
 * one landscape and one portrait thumbnail URL. To do this, the thumbnails are first flattened
 * into a map from asset-type string to URL, plus a default entry. Each orientation is resolved by
 * walking an ordered list of picture types and taking the first non-empty URL.
 */
package com.valroto.android.services.parser;

import com.valroto.android.model.FMPPictureType;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.FoxThumbnail;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garderio.media.common.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FMPMediaDeserializer implements JsonDeserializer<FoxMedia> {
    /**
     * Map key for the media's default thumbnail; the DEFAULT_THUMBNAIL fallback finds it only if
     * that type's picture-type string or its lower form equals this key.
     */
    public static final String DEFAULT_THUMBNAIL_STR = "Default_Thumbnail";

    @Override
    public FoxMedia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Plain Gson, so this adapter is not re-entered.
        Gson gson = new Gson();
        FoxMedia media = gson.fromJson(json, FoxMedia.class);

        // Get English title
        String englishTitle = getText(media.getTitleLocalized(), "en");
        if(StringUtils.isNotEmpty(englishTitle)){
            media.setTitle(englishTitle);
        }

        // Get Chinese title
        String chineseTitle = getText(media.getTitleLocalized(), "zh");
        if(StringUtils.isNotEmpty(chineseTitle)){
            media.setTitleChinese(chineseTitle);
        }

        // Get English description
        String englishDesc = getText(media.getDescriptionLocalized(), "en");
        if (StringUtils.isNotEmpty(englishDesc)){
            media.setDescription(englishDesc);
        }

        // Get Chinese Description
        String chineseDesc = getText(media.getDescriptionLocalized(), "zh");
        if (StringUtils.isNotEmpty(chineseDesc)){
            media.setDescriptionChinese(chineseDesc);
        }

        Map<String, String> thumbnailMaps = generateThumbnailMaps(media);

        // Set the thumbnails for landscape and portrait
        String landscapeUrl = getImageUrl(thumbnailMaps, FMPPictureType.PHONE_DETAIL_LANDSCAPE,
                FMPPictureType.TABLET_LIST_LANDSCAPE,
                FMPPictureType.TABLET_DETAIL_LANDSCAPE,
                FMPPictureType.PHONE_LIST_LANDSCAPE,
                FMPPictureType.DEFAULT_THUMBNAIL);
        String portraitUrl = getImageUrl(thumbnailMaps, FMPPictureType.TABLET_LIST_PORTRAIT,
                FMPPictureType.TABLET_DETAIL_PORTRAIT,
                FMPPictureType.PHONE_DETAIL_PORTRAIT,
                FMPPictureType.PHONE_LIST_PORTRAIT,
                FMPPictureType.DEFAULT_THUMBNAIL);

        // Store the thumbnails
        media.setThumbnailLandscape(landscapeUrl);
        media.setThumbnailPortrait(portraitUrl);

        return media;
    }

    /**
     * If several thumbnails list the same asset type, the later one in the list wins because put
     * overwrites. The default entry is put last, so it replaces any thumbnail with that asset
     * type, and its value may be null.
     */
    public Map<String, String> generateThumbnailMaps(FoxMedia media) {
        Map<String, String> mapThumbnail = new HashMap<>();
        // Map each asset type to its thumbnail url
        if (media.getThumbnails() != null) {
            for (FoxThumbnail thumbnail : media.getThumbnails()) {
                String[] assetTypes = thumbnail.getAssetTypes();
                if (assetTypes != null){
                    for (String aType : assetTypes) {
                        if (StringUtils.isNotEmpty(aType)) {
                            mapThumbnail.put(aType, thumbnail.getUrl());
                        }
                    }
                }
            }
        }
        mapThumbnail.put(DEFAULT_THUMBNAIL_STR, media.getDefaultThumbnailUrl());
        return mapThumbnail;
    }

    /**
     * Each candidate is tried by its picture-type key, then by its lower-case key, before moving
     * to the next one. The result is null when the map is null or no candidate has a non-empty
     * URL.
     */
    public String getImageUrl(Map<String, String> thumbnailMaps, FMPPictureType pictureType, FMPPictureType... backPictureTypes) {
        String imageUrl = null;
        if (thumbnailMaps != null) {
            List<FMPPictureType> checkList = new ArrayList<>();
            checkList.add(pictureType);
            if (backPictureTypes != null) checkList.addAll(Arrays.asList(backPictureTypes));
            for (FMPPictureType type : checkList) {
                String url = thumbnailMaps.get(type.getPictureType());
                if (StringUtils.isNotEmpty(url)) {
                    imageUrl = url;
                    break;
                } else {
                    url = thumbnailMaps.get(type.getLowerPictureType());
                    if (StringUtils.isNotEmpty(url)) {
                        imageUrl = url;
                        break;
                    }
                }
            }
        }
        return imageUrl;
    }

    /**
     * Returns null for a null map or missing key; an empty value is returned as is, and callers
     * skip it through isNotEmpty.
     */
    public String getText(Map<String, String> localizedTitleMap, String key) {
        String text = null;
        if (localizedTitleMap != null && localizedTitleMap.containsKey(key)) {
            text = localizedTitleMap.get(key);
        }
        return text;
    }
}
