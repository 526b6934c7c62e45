/*
 * Converts feed objects (FoxMedia, FoxCategory) into the MKMedia and MKCategory presentation
 * objects that the listing widget shows. getMKMediaList passes each feed item through getMKMedia,
 * which copies plain fields one by one and builds fresh lists of content entries and cast members.
 * A null input gives null from the single-object methods and an empty list from getMKMediaList.
 */
package com.valroto.android.mediakit;

import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxCredits;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.FoxMediaContent;
import com.valroto.android.model.MKCast;
import com.valroto.android.model.MKCategory;
import com.valroto.android.model.MKMedia;
import com.valroto.android.model.MKMediaContent;
import com.garderio.media.common.presentation.model.Cast;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.MediaContent;

import java.util.ArrayList;
import java.util.List;

public class DataConverter {

    /**
     * Returns null for a null input. The contents and casts lists are always set, and are empty
     * when the feed item has none.
     */
    public static MKMedia getMKMedia(FoxMedia foxMedia) {
        MKMedia media = null;
        if (foxMedia != null) {
            media = new MKMedia();
            media.setId(foxMedia.getId());
            media.setTitle(foxMedia.getTitle());
            media.setCategory(foxMedia.getCategory());
            media.setTitleChinese(foxMedia.getTitleChinese());
            media.setDescription(foxMedia.getDescription());
            media.setDescriptionChinese(foxMedia.getDescriptionChinese());
            media.setLongDescription(foxMedia.getLongDescription());
            media.setLongDescriptionChinese(foxMedia.getLongDescriptionChinese());

            // contents
            int duration = 0;
            ArrayList<MediaContent> mediaContents = new ArrayList<>();
            List<FoxMediaContent> foxContents = foxMedia.getContent();
            if (foxContents != null && !foxContents.isEmpty()) {
                // Duration is read from the first entry before sorting, so it belongs to whichever
                // content came first in the feed order. The cast narrows it to int.
                duration = (int) foxContents.get(0).getDuration();

                // Sorts the feed item's own list in place, so the caller's FoxMedia sees the new
                // order too. The MKMediaContent list below follows that sorted order.
                FoxMediaContent.sortMediaContents(foxContents);
                for (FoxMediaContent foxMC : foxContents) {
                    MKMediaContent mc = new MKMediaContent();
                    mc.setId(foxMC.getId());
                    mc.setUrl(foxMC.getUrl());
                    mc.setDuration((long) foxMC.getDuration());
                    mc.setFormat(foxMC.getFormat());
                    mc.setAssetTypes(foxMC.getAssetTypes());
                    mediaContents.add(mc);
                }
            }
            media.setContents(mediaContents);
            media.setDuration(duration);

            // casts
            ArrayList<Cast> casts = new ArrayList<>();
            // Each credit becomes one MKCast, with its value as the name and its role copied over.
            // A null credits list leaves the casts empty.
            if (foxMedia.getCredits() != null) {
                for (FoxCredits credits : foxMedia.getCredits()) {
                    MKCast cast = new MKCast();
                    cast.setName(credits.getValue());
                    cast.setRole(credits.getRole());
                    casts.add(cast);
                }
            }
            media.setCasts(casts);

            // casts chinese name
            media.setCastsNameChinese(foxMedia.getActorsChinese());

            // other items
            media.setIsFree(foxMedia.isFree());
            media.setOffLogo(foxMedia.isOffLogo());
            media.setLocalRating(foxMedia.getLocalRating());
            media.setHouseId(foxMedia.getHouseID());
            media.setTrailerId(foxMedia.getTrailerId());
            media.setIsRestricted(foxMedia.isRestricted());

            // images
            media.setThumbnailLandscape(foxMedia.getThumbnailLandscape());
            media.setThumbnailPortrait(foxMedia.getThumbnailPortrait());
        }
        return media;
    }

    /**
     * A null element in the input gives a null entry in the result, because getMKMedia returns
     * null for it. The result list keeps the same size and order as the input.
     */
    public static ArrayList<Media> getMKMediaList(ArrayList<FoxMedia> foxMediaList) {
        ArrayList<Media> mediaList = new ArrayList<>();
        if (foxMediaList != null) {
            for (FoxMedia foxMedia : foxMediaList) {
                mediaList.add(getMKMedia(foxMedia));
            }
        }
        return mediaList;
    }

    /**
     * Builds the category from its local id and its two titles. A null input gives null.
     */
    public static MKCategory getCategory(FoxCategory foxCategory) {
        MKCategory category = null;
        if (foxCategory != null) {
            category = new MKCategory(foxCategory.getLocalId(), foxCategory.getTitle(), foxCategory.getTitleChinese());
        }
        return category;
    }

}
