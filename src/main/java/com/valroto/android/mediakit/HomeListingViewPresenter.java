/*
 * Builds the home screen's category rows. It reads the cached category list, requests the media of
 * each category, converts each reply and stores it in a map sorted by category, then pushes the
 * whole map to the view. When every category request has answered, it fetches the user's recently
 * watched list and adds a row built from copies of media already loaded. EventBus events keep that
 * row current as playback positions are saved and as users log in or out. setView must run before
 * any reply arrives, because the callbacks call the view directly.
 */
package com.valroto.android.mediakit;

import android.content.Context;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.datacache.FeedCacheFactory;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.MKCategory;
import com.valroto.android.model.MKMedia;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.model.eventbus.LoginLogoutStateChangedEvent;
import com.valroto.android.model.eventbus.SaveLastTimeEvent;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.ListingView;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HomeListingViewPresenter implements ListingViewPresenter {

    private final String LOG_TAG = getClass().getSimpleName();

    private final Context mContext;
    private ListingView mListingView;

    /**
     * Every loaded media item, keyed by its pure id. It lets recently watched entries, which carry
     * only a video id, be matched back to full media objects.
     */
    private Map<String, Media> mAllMedia = new HashMap<>();
    /**
     * The TreeMap keeps rows in the order set by Category's comparison. Two keys that compare as
     * equal share one row.
     */
    private Map<Category, List<Media>> mNormalizeData = new TreeMap<>();

    public HomeListingViewPresenter(Context context) {
        mContext = context;
        // Registering makes the onEventMainThread methods receive posted events, which EventBus
        // delivers on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(ListingView listingView) {
        this.mListingView = listingView;
    }

    @Override
    public void getMedias() {
        // Both maps are cleared first, so categories from an earlier load do not stay on screen.
        mNormalizeData.clear();
        mAllMedia.clear();
        getAllMedias();
    }

    private void getAllMedias() {
        ArrayList<FoxCategory> foxCategoryList = FeedCacheFactory.getCacheInstance().getFoxCategoriesList(false);
        // Reset before any request starts. With an empty category list no request is made, and
        // getRecentlyWatched is not reached from here.
        categoryLoadedCount = 0;
        final int size = foxCategoryList.size();
        for (final FoxCategory cat : foxCategoryList) {
            ServiceFactory.getFeedRequest().getMediaListByCategory(cat, new FoxCallback<ArrayList<FoxMedia>>() {
                @Override
                public void onResult(ArrayList<FoxMedia> result, Exception e) {
                    if (e == null) {
                        collectData(cat, result);
                    } else {
                        LogUtils.logError(LOG_TAG, "Load media list in " + cat.getTitle() + " error " + e.getMessage());
                    }
                    // The count goes up on failure as well as success. With 3 categories where one
                    // fails, it still reaches 3, so the recently watched fetch still happens.
                    categoryLoadedCount++;
                    if (categoryLoadedCount == size) {
                        getRecentlyWatched();
                    }
                }
            }, false);
        }
    }

    /**
     * A category with no media gets no row and adds nothing to mAllMedia.
     */
    private void collectData(FoxCategory foxCategory, ArrayList<FoxMedia> foxMediaList) {
        if (foxCategory == null || foxMediaList == null || foxMediaList.isEmpty()) {
            return;
        }

        // loading data
        ArrayList<Media> mediaList = DataConverter.getMKMediaList(foxMediaList);
        Category category = DataConverter.getCategory(foxCategory);
        mNormalizeData.put(category, mediaList);
        // The view gets the whole map again after each category, so rows appear one by one as
        // replies come in.
        mListingView.displayMediaList(mNormalizeData);

        // cache all Media
        for (Media media : mediaList) {
            // A media item that shows up in several categories is stored once, and the last one
            // converted wins.
            mAllMedia.put(((MKMedia) media).getPureId(), media);
        }
    }

    /**
     * Counts answered category requests. getAllMedias compares it with the number of categories.
     */
    private int categoryLoadedCount;

    private void getRecentlyWatched() {
        ServiceFactory.getUserRequest().getRecentlyWatchedList(new FoxCallback<ArrayList<RecentlyWatched>>() {
            @Override
            public void onResult(ArrayList<RecentlyWatched> result, Exception e) {
                // On error the list stored in FoxApplication is left as it was and no row is
                // rebuilt.
                if (e != null) {
                    LogUtils.logError(LOG_TAG, "getRecentlyWatchedList error: " + e.getMessage());
                } else {
                    FoxApplication.setRecentlyWatched(result);
                    loadRecentlyWatchedData();
                }
            }
        });
    }

    /**
     * Only videos already present in mAllMedia show up, in the order of the stored list. Each one
     * is cloned, so the last time and flag set here change the copy, not the media shown in its
     * own category row.
     */
    private void loadRecentlyWatchedData() {
        ArrayList<Media> result = new ArrayList<>();
        ArrayList<RecentlyWatched> list = FoxApplication.getRecentlyWatched();
        MKMedia inMapMedia, clonedMedia;
        for (RecentlyWatched rw : list) {
            // get Media from AllMedia caching, with the specific pureId
            inMapMedia = (MKMedia) mAllMedia.get(rw.getVideoId());
            if (inMapMedia != null) {
                try {
                    clonedMedia = (MKMedia) inMapMedia.clone();
                    clonedMedia.setLastTime(rw.getLastTime());
                    clonedMedia.setIsRecentlyWatched(true);
                    result.add(clonedMedia);
                } catch (CloneNotSupportedException e) {
                    LogUtils.logError(LOG_TAG, "clone media error: " + e.getMessage());
                }
            }
        }

        // display the recently watched category
        if (!result.isEmpty()) {
            String title = mContext.getString(R.string.recently_watched_en);
            String titleChinese = mContext.getString(R.string.recently_watched_zh);
            // The fixed id lets the logout handler find this row and remove it.
            MKCategory rwCat = new MKCategory(FoxCategory.RECENTLY_WATCHED_CATEGORY_ID, title, titleChinese);
            mNormalizeData.put(rwCat, result);
            mListingView.displayMediaList(mNormalizeData);
        }
    }

    public void onEventMainThread(SaveLastTimeEvent event) {
        // Only logged-in users are tracked. The entry with this video id gets the new time and
        // moves first; a video not yet listed is inserted first. Either way it leads the row.
        if (UserDataHelper.hasLogin() && event != null && event.data != null) {
            String videoPureId = event.data.getVideoId();
            long lastime = event.data.getLastTime();

            // update the recently watched list info
            boolean isExits = false;
            ArrayList<RecentlyWatched> list = FoxApplication.getRecentlyWatched();
            // The list is changed inside the for-each loop, and break leaves the loop right after,
            // so iteration never goes on over the changed list.
            for (RecentlyWatched rw : list) {
                // A null video id never matches, so it always leads to a new entry being inserted.
                if (videoPureId != null && videoPureId.equals(rw.getVideoId())) {
                    rw.setLastTime(lastime);
                    isExits = true;
                    list.remove(rw);
                    list.add(0, rw);
                    break;
                }
            }
            if (!isExits) {
                RecentlyWatched rw = new RecentlyWatched();
                rw.setVideoId(videoPureId);
                rw.setLastTime(lastime);
                list.add(0, rw);
            }
            FoxApplication.setRecentlyWatched(list);

            // loading data
            loadRecentlyWatchedData();
        }
    }

    /**
     * On login the recently watched list is fetched again, and the row is rebuilt if any entries
     * match loaded media. On logout the row whose category id is the recently watched id is
     * removed and the map is shown again.
     */
    public void onEventMainThread(LoginLogoutStateChangedEvent event) {
        if (event == null) {
            return;
        }
        if (event.isLoginSuccess) {
            getRecentlyWatched();
        } else if (event.isLogoutSuccess) {
            Category mkCat = null;
            Set<Category> keySet = mNormalizeData.keySet();
            for (Category cat : keySet) {
                if (((MKCategory) cat).getId() == FoxCategory.RECENTLY_WATCHED_CATEGORY_ID) {
                    mkCat = cat;
                    break;
                }
            }
            if (mNormalizeData != null && mkCat != null) {
                mNormalizeData.remove(mkCat);
            }
            mListingView.displayMediaList(mNormalizeData);
        }
    }

}
