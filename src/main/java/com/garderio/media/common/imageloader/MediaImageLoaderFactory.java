package com.garderio.media.common.imageloader;

import android.content.Context;

import com.garderio.media.common.imageloader.impl.UniversalMediaImageLoaderImpl;

/**
 * Factory to obtain MediaImageLoader.
 *
 * From the uses point of view, they do not need to know what implementation behind
 */
public class MediaImageLoaderFactory {


    private static MediaImageLoader mMediaImageLoader;

    /**
     * The first call's context builds the loader. Later calls return the cached instance and
     * ignore their context.
     */
    public static MediaImageLoader getImageLoader(Context context) {

        if (mMediaImageLoader == null) {
            mMediaImageLoader = UniversalMediaImageLoaderImpl.getInstance(context);
        }

        return mMediaImageLoader;
    }


}
