/*
 * Stores and reads the feed data through CacheUtils under fixed string keys: the channel as a
 * single object, and categories, trailers, highlights and each category's media as lists.
 * Per-category keys are built from the category title, so saving and reading a category's media
 * must use the same title. Reads pass an expiry value to CacheUtils. Only the channel and category
 * getters let the caller pass 0 instead of the feed expiry constant, and clearFeedCache reads the
 * category list first to find which per-category keys to remove.
 */
package com.valroto.android.datacache.impl;

import com.valroto.android.Constant;
import com.valroto.android.datacache.IFeedCache;
import com.valroto.android.model.Channel;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.utils.CacheUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Very simple default implementation. Can be replaced by any
 * implementation of IFeedCache.
 */
public class FeedCacheImpl implements IFeedCache {

    private static final String HIGHLIGHTS = "highlights";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CATEGORIES_LIST = "categories_list";
    private static final String PREFIX_MEDIA_LIST_BY_CATEGORY = "media_by_";
    private static final String KEY_TRAILERS = "trailers";

    /**
     * Get media by category key
     *
     * @param categoryName category name
     * @return category key
     */
    private String getMediaByCategoryKey(String categoryName) {
        // For a category titled "Drama" the key is "media_by_Drama"; highlights reuse the same
        // prefix and get "media_by_highlights".
        return PREFIX_MEDIA_LIST_BY_CATEGORY + categoryName;
    }

    @Override
    public void saveChannel(Channel channel) {
        CacheUtils.saveObjectCacheData(KEY_CHANNEL, channel);
    }

    @Override
    public void saveFoxCategoriesList(ArrayList<FoxCategory> categories) {
        CacheUtils.saveListCacheData(KEY_CATEGORIES_LIST, categories);
    }

    @Override
    public void saveFoxMediaListByCategory(FoxCategory category, ArrayList<FoxMedia> foxMediaList) {
        CacheUtils.saveListCacheData(getMediaByCategoryKey(category.getTitle()), foxMediaList);
    }

    @Override
    public void saveTrailersList(ArrayList<FoxMedia> trailers) {
        CacheUtils.saveListCacheData(KEY_TRAILERS, trailers);
    }

    @Override
    public void saveHighLights(ArrayList<FoxMedia> highlights) {
        CacheUtils.saveListCacheData(getMediaByCategoryKey(HIGHLIGHTS), highlights);
    }

    @Override
    public Channel getChannel(boolean checkExpire) {
        int expireTimeMin = checkExpire ? Constant.EXPIRED_FEED_CACHE_TIME : 0;
        return CacheUtils.getObjectCacheData(KEY_CHANNEL, Channel.class, expireTimeMin);
    }

    @Override
    public ArrayList<FoxCategory> getFoxCategoriesList(boolean checkExpire) {
        // The anonymous TypeToken subclass keeps the generic type List<FoxCategory> at runtime, so
        // Gson can build FoxCategory elements rather than generic maps.
        Type listType = new TypeToken<List<FoxCategory>>() {
        }.getType();
        int expireTimeMin = checkExpire ? Constant.EXPIRED_FEED_CACHE_TIME : 0;
        ArrayList<FoxCategory> categories = CacheUtils.getListCacheData(KEY_CATEGORIES_LIST, listType, expireTimeMin);
        // The other list getters return whatever CacheUtils gives back, but this one turns a null
        // result into an empty list, so callers can iterate it directly.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    @Override
    public ArrayList<FoxMedia> getFoxMediaListByCategory(FoxCategory category) {
        Type listType = new TypeToken<List<FoxMedia>>() {
        }.getType();
        return CacheUtils.getListCacheData(getMediaByCategoryKey(category.getTitle()), listType, Constant.EXPIRED_FEED_CACHE_TIME);
    }

    @Override
    public ArrayList<FoxMedia> getTrailersList() {
        Type listType = new TypeToken<List<FoxMedia>>() {
        }.getType();
        return CacheUtils.getListCacheData(KEY_TRAILERS, listType, Constant.EXPIRED_FEED_CACHE_TIME);
    }

    @Override
    public ArrayList<FoxMedia> getHighLights() {
        Type listType = new TypeToken<List<FoxMedia>>() {
        }.getType();
        return CacheUtils.getListCacheData(getMediaByCategoryKey(HIGHLIGHTS), listType, Constant.EXPIRED_FEED_CACHE_TIME);
    }

    @Override
    public void clearFeedCache() {
        Type listType = new TypeToken<List<FoxCategory>>() {
        }.getType();
        // The category list is read with -1 as the expiry value. Its titles are needed to rebuild
        // each media_by_ key, so the list itself is removed only after the loop.
        ArrayList<FoxCategory> categories = CacheUtils.getListCacheData(KEY_CATEGORIES_LIST, listType, -1);
        if (categories != null) {
            for (FoxCategory category : categories) {
                CacheUtils.removeListCacheData(getMediaByCategoryKey(category.getTitle()));
            }
        }
        // Only the per-category media lists, the highlights list and the category list are removed
        // here; the channel and trailers entries are left in place.
        CacheUtils.removeListCacheData(getMediaByCategoryKey(HIGHLIGHTS));
        CacheUtils.removeListCacheData(KEY_CATEGORIES_LIST);
    }
}
