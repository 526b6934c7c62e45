package com.valroto.android.services;

import com.valroto.android.model.Channel;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;

import java.util.ArrayList;

/**
 * Every call reports through the callback. A cache hit calls it at once on the caller's thread,
 * while a network fetch calls it later.
 */
public interface IFeedRequest {

  /**
   * Gets channel metadata.
   * 
   * @param foxCallback
   * @param forceRefresh
   *          force refresh data, otherwise return cache instead.
   */
  void getChannelInfo(FoxCallback<Channel> foxCallback, boolean forceRefresh);

  /**
   * Gets all categories in List.
   * 
   * @param foxCallback
   * @param forceRefresh
   *          force refresh data, otherwise return cache instead.
   */
  void getCategories(FoxCallback<ArrayList<FoxCategory>> foxCallback, boolean forceRefresh);

  /**
   * Gets media list by specific category.
   * 
   * @param foxCallback
   * @param forceRefresh
   *          force refresh data, otherwise return cache instead.
   */
  void getMediaListByCategory(FoxCategory foxCategory, FoxCallback<ArrayList<FoxMedia>> foxCallback,
          boolean forceRefresh);

  /**
   * Gets all trailers in trailer tab.
   * 
   * @param foxCallback
   * @param forceRefresh
   *          force refresh data, otherwise return cache instead.
   */
  void getAllTrailer(FoxCallback<ArrayList<FoxMedia>> foxCallback, boolean forceRefresh);

  /**
   * Gets all Highlights.
   * 
   * @param foxCallback
   * @param forceRefresh
   *          force refresh data, otherwise return cache instead.
   */
  void getHighLights(FoxCallback<ArrayList<FoxMedia>> foxCallback, boolean forceRefresh);
}
