package com.valroto.android.datacache;

import com.valroto.android.datacache.impl.FeedCacheImpl;

/**
 * Feed Cache Factory
 */
public class FeedCacheFactory {

    private static IFeedCache mCacheInstance;

    /**
     * Get data cache instance
     *
     * @return data cache instance
     */
    public static IFeedCache getCacheInstance() {
        if (mCacheInstance == null) {
            mCacheInstance = new FeedCacheImpl();
        }
        return mCacheInstance;
    }
}
