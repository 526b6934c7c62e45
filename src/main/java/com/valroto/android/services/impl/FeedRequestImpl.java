/*
 * Loads the channel, category, trailer, highlight and per-category media feeds through Retrofit,
 * answering from the feed cache first unless forceRefresh is set. The channel comes from the API
 * base URL, while every other feed takes its URL from the cached channel, so those calls fail with
 * a channel error until a channel has been saved. Each successful fetch is written to the cache
 * before the callback runs. Failures give an empty list, or null for the channel, together with
 * the exception.
 */
package com.valroto.android.services.impl;

import android.util.Log;

import com.valroto.android.datacache.FeedCacheFactory;
import com.valroto.android.model.Channel;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.IFeedRequest;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.services.model.BaseFoxResponse;
import com.valroto.android.services.parser.FMPCategoryDeserializer;
import com.valroto.android.services.parser.FMPMediaDeserializer;
import com.valroto.android.utils.JsonUtils;
import com.google.gson.GsonBuilder;
import com.garderio.media.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public class FeedRequestImpl extends RetrofitBaseRequest implements IFeedRequest {
  private final String LOG_TAG = getClass().getSimpleName();

  public FeedRequestImpl() {

  }

  // setup gson builder with type adapter
  private FeedService getRequestInterface(String endpoint) {
    // A new Gson builder and REST adapter are made on every request, and FoxMedia and FoxCategory
    // entries are decoded by the FMP deserializers.
    GsonBuilder gsonBuilder =
            JsonUtils.getBuilder()
                    .registerTypeAdapter(FoxMedia.class, new FMPMediaDeserializer())
                    .registerTypeAdapter(FoxCategory.class, new FMPCategoryDeserializer());
    RestAdapter restAdapter = getRestApdater(endpoint, null, gsonBuilder);
    return restAdapter.create(FeedService.class);
  }

  /**
   * Each method is a GET on "/", so the whole feed URL serves as the adapter endpoint and the
   * parameter map is sent as the query string.
   */
  private interface FeedService {
    @GET("/")
    void getChannelInfo(@QueryMap Map<String, Object> params, Callback<List<Channel>> callback);

    @GET("/")
    void getAllCategories(@QueryMap Map<String, Object> params, Callback<BaseFoxResponse<FoxCategory>> callback);

    @GET("/")
    void getMediaList(@QueryMap Map<String, Object> params, Callback<BaseFoxResponse<FoxMedia>> callback);

    @GET("/")
    void getTrailerList(@QueryMap Map<String, Object> params, Callback<BaseFoxResponse<FoxMedia>> callback);

    @GET("/")
    void getHighlights(@QueryMap Map<String, Object> params, Callback<BaseFoxResponse<FoxMedia>> callback);
  }

  @Override
  public void getAllTrailer(final FoxCallback<ArrayList<FoxMedia>> foxCallback, boolean forceRefresh) {
    if (!forceRefresh) {
      ArrayList<FoxMedia> trailers = FeedCacheFactory.getCacheInstance().getTrailersList();
      // An empty cached list counts as a miss, so a feed that was saved as empty is fetched again
      // on the next call.
      if (trailers != null && !trailers.isEmpty()) {
        Log.i(LOG_TAG, "cache hit: trailers list");
        foxCallback.onResult(trailers, null);
        return;
      }
    }

    // The trailer feed URL comes from the channel, which is read from the cache here; without a
    // cached channel the call ends with an empty list and a channel error.
    Channel channel = FeedCacheFactory.getCacheInstance().getChannel(false);
    if (channel == null) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("channel is null"));
      return;
    }
    String url = channel.getTrailerFeedUrl();
    Map<String, Object> params = new HashMap<>();
    url = normalizeLink(url, params);
    // The range is put after normalizeLink has had the map, so if that key is already present the
    // HashMap keeps 0-500.
    params.put("range", "0-500");

    // A null or empty URL ends the call here with an empty list and an exception, and no request
    // is sent.
    if (!StringUtils.isNotEmpty(url)) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("trailer feed url is null"));
      return;
    }
    FeedService feedService = getRequestInterface(url);

    feedService.getTrailerList(params, new Callback<BaseFoxResponse<FoxMedia>>() {
      @Override
      public void success(BaseFoxResponse<FoxMedia> feed, Response response) {
        ArrayList<FoxMedia> list = new ArrayList<>();
        // A null feed, or one without data, still counts as success and yields an empty list.
        if (feed != null && feed.hasData()) {
          list = feed.getEntries();
        }
        // The list is cached even when empty; given the cache check above, an empty entry does not
        // prevent a later fetch.
        FeedCacheFactory.getCacheInstance().saveTrailersList(list);
        foxCallback.onResult(list, null);
      }

      @Override
      public void failure(RetrofitError error) {
        foxCallback.onResult(new ArrayList<FoxMedia>(), error);
      }
    });
  }

  @Override
  public void getChannelInfo(final FoxCallback<Channel> foxCallback, boolean forceRefresh) {
    if (!forceRefresh) {
      Channel channel = FeedCacheFactory.getCacheInstance().getChannel(true);
      if (channel != null) {
        Log.i(LOG_TAG, "cache hit: channel");
        foxCallback.onResult(channel, null);
        return;
      }
    }

    String url = ServiceConfig.getBaseUrl() + ServiceConfig.METHOD_CHANNEL_FMP;
    Map<String, Object> params = new HashMap<>();
    url = normalizeLink(url, params);
    FeedService feedService = getRequestInterface(url);

    feedService.getChannelInfo(params, new Callback<List<Channel>>() {
      @Override
      public void success(List<Channel> channelList, Response response) {
        // Only the first channel in the list is used and cached; an empty or null list is reported
        // as an error with a null result, and nothing is cached.
        if (channelList != null && !channelList.isEmpty()) {
          Channel channel = channelList.get(0);
          FeedCacheFactory.getCacheInstance().saveChannel(channel);
          foxCallback.onResult(channel, null);
        } else {
          foxCallback.onResult(null, new Exception("Channel is null"));
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // Unlike the list feeds, a failed channel request gives null rather than an empty object.
        foxCallback.onResult(null, error);
      }
    });
  }

  @Override
  public void getCategories(final FoxCallback<ArrayList<FoxCategory>> foxCallback, boolean forceRefresh) {
    if (!forceRefresh) {
      ArrayList<FoxCategory> categories = FeedCacheFactory.getCacheInstance().getFoxCategoriesList(true);
      if (categories != null && !categories.isEmpty()) {
        Log.i(LOG_TAG, "cache hit: categories");
        foxCallback.onResult(categories, null);
        return;
      }
    }
    Channel channel = FeedCacheFactory.getCacheInstance().getChannel(false);
    if (channel == null) {
      foxCallback.onResult(new ArrayList<FoxCategory>(), new Exception("channel is null"));
      return;
    }

    String url = channel.getCategoryFeedUrl();
    Map<String, Object> params = new HashMap<>();
    url = normalizeLink(url, params);

    if (!StringUtils.isNotEmpty(url)) {
      foxCallback.onResult(new ArrayList<FoxCategory>(), new Exception("categories feed url is null"));
      return;
    }

    FeedService feedService = getRequestInterface(url);
    feedService.getAllCategories(params, new Callback<BaseFoxResponse<FoxCategory>>() {
      @Override
      public void success(BaseFoxResponse<FoxCategory> feed, Response response) {
        ArrayList<FoxCategory> categories = new ArrayList<>();
        if (feed != null && feed.hasData()) {
          categories = feed.getEntries();
        }
        // Categories get local ids from their list position, starting at 0, so three categories
        // receive 0, 1 and 2. The ids are set before saving, so cached categories carry them too.
        for (int counter = 0; counter < categories.size(); counter++) {
          categories.get(counter).setLocalId(counter);
        }
        FeedCacheFactory.getCacheInstance().saveFoxCategoriesList(categories);
        foxCallback.onResult(categories, null);
      }

      @Override
      public void failure(RetrofitError error) {
        foxCallback.onResult(new ArrayList<FoxCategory>(), error);
      }
    });
  }

  @Override
  public void getHighLights(final FoxCallback<ArrayList<FoxMedia>> foxCallback, boolean forceRefresh) {
    if (!forceRefresh) {
      ArrayList<FoxMedia> highlights = FeedCacheFactory.getCacheInstance().getHighLights();
      if (highlights != null && !highlights.isEmpty()) {
        Log.i(LOG_TAG, "cache hit: highlights list");
        foxCallback.onResult(highlights, null);
        return;
      }
    }
    Channel channel = FeedCacheFactory.getCacheInstance().getChannel(false);
    if (channel == null) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("channel is null"));
      return;
    }

    String url = channel.getHighlightFeedUrl();
    Map<String, Object> params = new HashMap<>();
    url = normalizeLink(url, params);

    if (!StringUtils.isNotEmpty(url)) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("highlight feed url is null"));
      return;
    }

    FeedService feedService = getRequestInterface(url);

    feedService.getHighlights(params, new Callback<BaseFoxResponse<FoxMedia>>() {
      @Override
      public void success(BaseFoxResponse<FoxMedia> feed, Response response) {
        ArrayList<FoxMedia> list = new ArrayList<>();
        if (feed != null && feed.hasData()) {
          list = feed.getEntries();
          for (FoxMedia media : list) {
            // Every highlight entry is tagged with the fixed category name Highlight before it is
            // cached and returned.
            media.setCategory("Highlight");
          }
        }
        FeedCacheFactory.getCacheInstance().saveHighLights(list);
        foxCallback.onResult(list, null);
      }

      @Override
      public void failure(RetrofitError error) {
        foxCallback.onResult(new ArrayList<FoxMedia>(), error);
      }
    });
  }

  @Override
  public void getMediaListByCategory(final FoxCategory foxCategory, final FoxCallback<ArrayList<FoxMedia>> foxCallback,
          boolean forceRefresh) {
    // foxCategory must not be null, because its title and id are read on both the cache path and
    // the fetch path.
    if (!forceRefresh) {
      ArrayList<FoxMedia> foxMediaList = FeedCacheFactory.getCacheInstance().getFoxMediaListByCategory(foxCategory);
      if (foxMediaList != null && !foxMediaList.isEmpty()) {
        Log.i(LOG_TAG, "cache hit: media list in " + foxCategory.getTitle());
        foxCallback.onResult(foxMediaList, null);
        return;
      }
    }

    Channel channel = FeedCacheFactory.getCacheInstance().getChannel(false);
    if (channel == null) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("channel is null"));
      return;
    }

    String url = channel.getBaseFeedUrl();
    Map<String, Object> params = new HashMap<>();
    url = normalizeLink(url, params);
    // The category's id is added as the byCategoryIds query value after normalizeLink, replacing
    // any existing entry under that key.
    params.put("byCategoryIds", foxCategory.getId());

    if (!StringUtils.isNotEmpty(url)) {
      foxCallback.onResult(new ArrayList<FoxMedia>(), new Exception("media feed by " + foxCategory.getTitle() + " url is null"));
      return;
    }

    FeedService feedService = getRequestInterface(url);
    feedService.getMediaList(params, new Callback<BaseFoxResponse<FoxMedia>>() {
      @Override
      public void success(BaseFoxResponse<FoxMedia> feed, Response response) {
        ArrayList<FoxMedia> list = new ArrayList<>();
        if (feed != null && feed.hasData()) {
          list = feed.getEntries();
          for (FoxMedia media : list) {
            // Each entry takes the requested category's title as its category, so both the cached
            // and the returned items show which category they were fetched for.
            media.setCategory(foxCategory.getTitle());
          }
        }
        // The list is stored for the requested category even when it is empty.
        FeedCacheFactory.getCacheInstance().saveFoxMediaListByCategory(foxCategory, list);
        foxCallback.onResult(list, null);
      }

      @Override
      public void failure(RetrofitError error) {
        // A failure returns an empty list with the Retrofit error and caches nothing, so any list
        // cached earlier stays in place.
        foxCallback.onResult(new ArrayList<FoxMedia>(), error);
      }
    });
  }
}
