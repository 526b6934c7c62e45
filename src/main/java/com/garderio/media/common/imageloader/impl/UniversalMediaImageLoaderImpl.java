/*
 * Implements MediaImageLoader on top of Universal Image Loader. The first getInstance call builds
 * one shared instance, whose constructor configures and initialises the library's global
 * ImageLoader. Each displayImage overload either passes straight through to the library with the
 * configured defaults, or starts from getDefaultDisplayOptionsBuilder and adds a placeholder or
 * fade-in before it delegates. All calls share mImageLoader.
 */
package com.garderio.media.common.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 *  Implementation of MediaImageLoader using Universal ImageLoader
 */
public class UniversalMediaImageLoaderImpl implements MediaImageLoader {


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UniversalMediaImageLoaderImpl mInstance;
    /**
     * Assigned in configImageLoader; every displayImage overload delegates to it.
     */
    private ImageLoader mImageLoader;
    /**
     * When true, the default options decode bitmaps as RGB_565, which uses two bytes per pixel
     * instead of four.
     */
    private boolean mIsLowEndDevices = false;


    /**
     * Singleton usage
     */
    private UniversalMediaImageLoaderImpl(Context context) {
        // Configuration runs here, so the library is initialised once per instance of this class.
        configImageLoader(context);
    }

    /**
     * Stores the application context so the singleton does not hold an Activity; later calls
     * ignore their context argument.
     */
    public static UniversalMediaImageLoaderImpl getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new UniversalMediaImageLoaderImpl(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Configure the library once, at construction time.
     */
    private void configImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Falls back to the system download cache directory when the library finds no app cache
        // directory.
        if (cacheDir == null) {
            cacheDir = Environment.getDownloadCacheDirectory();
        }

        // Built during construction, so it reads mIsLowEndDevices at its initial value of false.
        DisplayImageOptions defaultDisplayOptions = getDefaultDisplayOptionsBuilder().build();

        // Uses a single download thread and caps cached images at 800x480. The memory cache holds
        // 3 * 1024 * 1024 = 3,145,728 bytes in LRU order. Disk files expire after 7*24*60*60 =
        // 604,800 seconds and are named by the hash code of their URL.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(1)
                .memoryCacheExtraOptions(800, 480)
                .memoryCache(new LRULimitedMemoryCache(3 * 1024 * 1024)) // 3 Mb
                .diskCacheExtraOptions(800, 480, null)
                .diskCache(new LimitedAgeDiscCache(cacheDir, 7 * 24 * 60 * 60)) // Cache in disk for 1 week.
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(defaultDisplayOptions)
                .build();

        // Initialize Image Loader
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
    }

    /**
     * Base configuration builder for the display method.
     *
     * Callers can chain further options on it, e.g.
     * 1) .showImageOnLoading()
     * 2) .showImageOnFail()
     * <p/>
     * See implementation of {@link #displayImage(java.lang.String,
     * android.widget.ImageView, com.garderio.media.common.imageloader.impl.MediaImageDisplayOptions)}
     *
     * @return
     */
    public DisplayImageOptions.Builder getDefaultDisplayOptionsBuilder() {
        // EXACTLY scales each decoded image down to the target view size. resetViewBeforeLoading
        // clears the old bitmap from a reused ImageView.
        DisplayImageOptions.Builder displayImageBuilder =
                new DisplayImageOptions.Builder()
                        // Cache the result of load to memory cache
                        .cacheInMemory(true)

                                // Cache the result of load to disc cache
                        .cacheOnDisk(true)

                                // Reset the imageView first
                        .resetViewBeforeLoading(true)

                        .imageScaleType(ImageScaleType.EXACTLY);

        if (mIsLowEndDevices) {
            displayImageBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        }

        // Returns a new builder on each call, so options one caller adds do not carry into later
        // calls.
        return displayImageBuilder;
    }


    /**
     * Default call
     *
     */
    @Override
    public void displayImage(String imageUrl, ImageView imageView) {
        // Uses the default display options set in the configuration.
        mImageLoader.displayImage(imageUrl, imageView);
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView, int placeholderResId) {

        // Shows the placeholder resource while the image loads, on top of the default options.
        DisplayImageOptions options =
                getDefaultDisplayOptionsBuilder().showImageOnLoading(placeholderResId).build();


        mImageLoader.displayImage(imageUrl, imageView, options);
    }


    /**
     * Overload method to display a drawable resource
     *
     * @param imageResId
     * @param imageView
     */
    @Override
    public void displayImage(int imageResId, ImageView imageView) {
        mImageLoader.displayImage("drawable://" + imageResId, imageView);
    }


    /**
     * Display via MediaImageDisplayOptions
     * <p/>
     * 1) built up on the default display options
     * 2) adds placeholder and fade-in
     *
     * @param imageUrl
     * @param imageView
     * @param options
     */
    @Override
    public void displayImage(String imageUrl, ImageView imageView, MediaImageDisplayOptions options) {

        // Null options fall back to the configured defaults, the same as the two-argument
        // overload.
        if (options != null) {
            DisplayImageOptions.Builder universalOptionsBuilder = getDefaultDisplayOptionsBuilder();

            // Skips ids of zero or less, including the builder's default of -1.
            if (options.getDrawableResourcePlaceholder() > 0) {
                universalOptionsBuilder.showImageOnLoading(options.getDrawableResourcePlaceholder());
            }

            if (options.isFadeIn()) {
                // The duration is in milliseconds and is narrowed from long to int for the
                // displayer.
                universalOptionsBuilder.displayer(new FadeInBitmapDisplayer((int) options.getFadeInDuration()));
            }

            mImageLoader.displayImage(imageUrl, imageView, universalOptionsBuilder.build());
        } else {
            mImageLoader.displayImage(imageUrl, imageView);
        }
    }


}
