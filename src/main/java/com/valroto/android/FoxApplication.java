/*
 * Sets up process-wide services when the app starts and exposes static helpers that any class can
 * call. onCreate initializes tracking and the player SDK, then stores the application context,
 * content resolver and preferences in static fields before it builds the image loader and crash
 * reporter, because both of those steps read getContext() through isDebug and display metrics.
 * Static state also holds trailers grouped by house ID, which are built lazily from the feed
 * cache, and the recently watched list used by getLastTime.
 */
package com.valroto.android;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.crittercism.app.Crittercism;
import com.valroto.android.datacache.FeedCacheFactory;
import com.valroto.android.mediakit.logger.AndroidLogger;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.utils.BackgroundManager;
import com.valroto.android.utils.FICTracker;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FoxApplication extends Application {

    /**
     * Null until onCreate runs, so every static helper that calls getContext() depends on the
     * application having been created.
     */
    private static Context mAppContext;
    public static ContentResolver mContentResolver;
    public static SharedPreferences mPref;
    /**
     * A boxed Boolean so that null can mean "not yet computed"; once set, it holds for the life of
     * the process.
     */
    private static Boolean mCachedDebuggableFlag = null;
    private static HashMap<String, ArrayList<FoxMedia>> mMapTrailer = new HashMap<>();
    /**
     * Never null: it starts empty, and setRecentlyWatched replaces a null argument with an empty
     * list.
     */
    private static ArrayList<RecentlyWatched> mRecentlyWatched = new ArrayList<>();
    private Tracker mTracker;
    private BackgroundManager backgroundManager = null;

    public static Context getContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init FIC SDK
        FICTracker.initialize(this);

        // Init Player SDK
        PlayerWidgetConfiguration.init(new AndroidLogger(), "FMP");

        // This must come before initImageLoader and configCrittercism; a call to isDebug before
        // this point would fail inside isDebuggable, and because the failure is caught, false
        // would be cached for the whole process.
        mAppContext = getApplicationContext();
        mContentResolver = getContentResolver();
        mPref = getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        initImageLoader();

        configCrittercism();

        backgroundManager = new BackgroundManager();
        // Registering on the application delivers lifecycle callbacks for every activity created
        // afterwards.
        registerActivityLifecycleCallbacks(backgroundManager);
    }

    private void configCrittercism() {
        String appID;
        // The choice follows the installed package's debuggable flag rather than
        // BuildConfig.DEBUG.
        if (isDebug()) {
            appID = getString(R.string.crittercism_app_id_staging);
        } else {
            appID = getString(R.string.crittercism_app_id_production);
        }
        Crittercism.initialize(getApplicationContext(), appID);
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        if (cacheDir == null) {
            cacheDir = Environment.getDownloadCacheDirectory();
        }

        // Example: a screen with densityDpi 240 gets bounds of 800x480, while one with 320 keeps
        // 1300x800; if metrics is null, the larger bounds stay.
        int memoryCacheWidth = 1300;
        int memoryCacheHeight = 800;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        if (metrics != null && metrics.densityDpi < 270) {
            memoryCacheWidth = 800;
            memoryCacheHeight = 480;
        }
        // Two loader threads are used, the same width and height bounds cap both decoded bitmaps
        // and files saved to disk, and disk file names come from hash codes.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(2)
                .memoryCacheExtraOptions(memoryCacheWidth, memoryCacheHeight)
                .diskCacheExtraOptions(memoryCacheWidth, memoryCacheHeight, null)
                .diskCache(new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24 * 7l)) // 7 days
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(getDisplayImageOptions());

        if (isDebug()) {
            builder.writeDebugLogs();
        }

        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * These become the defaults for any display call that passes no options of its own: images are
     * cached in memory and on disk, the view is cleared before loading, and scaling is exact.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * The value is computed once and then served from mCachedDebuggableFlag.
     */
    public static boolean isDebug() {
        if (mCachedDebuggableFlag == null) {
            mCachedDebuggableFlag = isDebuggable();
        }
        return mCachedDebuggableFlag;
    }

    private static boolean isDebuggable() {
        PackageManager pm = getContext().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(getContext().getPackageName(), 0);
            return 0 != (appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (final Exception ex) {
            return false;
        }
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Also returns true while a connection is still being set up, so a request made right away
        // can still fail.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public static boolean isChinese() {
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        // Matches any language code that contains "zh", read from the resources' current
        // configuration.
        return language.contains("zh");
    }

    /**
     * __________ Language utility __________
     */
    public static String getLocalizedLanguageName(String languageCode) {
        // For example, "fr" yields "français", the language's name in its own locale; null or
        // empty input returns null.
        if (languageCode != null && !languageCode.isEmpty()) {
            Locale subLocale = new Locale(languageCode);
            return subLocale.getDisplayLanguage(subLocale);
        } else {
            return null;
        }
    }

    // Build cached data
    public  static void loadTrailerData(ArrayList<FoxMedia> data)
    {
        // Null input leaves the existing map untouched; otherwise the map is rebuilt from scratch,
        // and items sharing a house ID are grouped in input order.
        if (data != null) {
            mMapTrailer.clear();
            for( FoxMedia media: data )
            {
                ArrayList<FoxMedia> arr = mMapTrailer.get(media.getHouseID());
                if( arr == null )
                    arr = new ArrayList<FoxMedia>();

                arr.add(media);
                mMapTrailer.put( media.getHouseID(), arr );
            }
        }
    }

    public static FoxMedia getTrailersByHouseId(String houseId)
    {
        // The first lookup fills the map from the feed cache; if the cache yields nothing, the map
        // stays empty and the cache is asked again on the next call.
        if( mMapTrailer == null || mMapTrailer.isEmpty() ) {
            loadTrailerData(FeedCacheFactory.getCacheInstance().getTrailersList());
        }

        ArrayList<FoxMedia> arr = mMapTrailer.get(houseId);
        if( arr != null && !arr.isEmpty()) {
            // Only the first trailer added for a house ID is returned, even when several share it.
            return arr.get(0);
        }

        return null;
    }

    public static ArrayList<RecentlyWatched> getRecentlyWatched() {
        // Returns the live list itself, so changes made by a caller are seen by getLastTime.
        return mRecentlyWatched;
    }

    public static void setRecentlyWatched(ArrayList<RecentlyWatched> recentlyWatched) {
        FoxApplication.mRecentlyWatched = recentlyWatched != null ? recentlyWatched : new ArrayList<RecentlyWatched>();
    }

    /**
     * Returns the last time of the first entry that equals videoId, or 0 when no entry matches.
     */
    public static long getLastTime(String videoId) {
        for (RecentlyWatched item : mRecentlyWatched) {
            if( item != null && item.equals(videoId) )
                return item.getLastTime();
        }

        return 0;
    }
}
