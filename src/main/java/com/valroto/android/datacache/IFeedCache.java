package com.valroto.android.datacache;

import com.valroto.android.model.Channel;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;

import java.util.ArrayList;

/**
 * Feed Cache interface
 */
public interface IFeedCache {
    /**
     * Save channel
     *
     * @param channel channel
     */
    void saveChannel(Channel channel);

    /**
     * Save FoxCategories list
     *
     * @param categories categories list
     */
    void saveFoxCategoriesList(ArrayList<FoxCategory> categories);

    /**
     * Save Fox media list by category
     *
     * @param category      category
     * @param foxMediaList  fox media list
     */
    void saveFoxMediaListByCategory(FoxCategory category, ArrayList<FoxMedia> foxMediaList);

    /**
     * Save Trailer List
     *
     * @param trailers  trailers
     */
    void saveTrailersList(ArrayList<FoxMedia> trailers);

    /**
     * Save Highlight
     *
     * @param highlights    save highlight
     */
    void saveHighLights(ArrayList<FoxMedia> highlights);

    /**
     * Get Channel
     *
     * @param checkExpire taking into account expire or not
     * @return channel
     */
    Channel getChannel(boolean checkExpire);

    /**
     * Get Fox Categories list
     *
     * @param checkExpire taking into account expire or not
     * @return Fox Categories list
     */
    ArrayList<FoxCategory> getFoxCategoriesList(boolean checkExpire);

    /**
     * Get list of fox media by category
     *
     * @param category category
     * @return fox media list in this category
     */
    ArrayList<FoxMedia> getFoxMediaListByCategory(FoxCategory category);

    /**
     * Get list of trailer
     *
     * @return trailer list
     */
    ArrayList<FoxMedia> getTrailersList();

    /**
     * Get list of highlights
     *
     * @return highlight list
     */
    ArrayList<FoxMedia> getHighLights();

    /**
     * clear feed cache
     */
    void clearFeedCache();
}
