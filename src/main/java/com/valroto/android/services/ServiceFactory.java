/*
 * Hands out one feed request and one user request implementation, creating each lazily on its
 * first call and returning that same object on every later call.
 */
package com.valroto.android.services;

import com.valroto.android.services.impl.FeedRequestImpl;
import com.valroto.android.services.impl.UserRequestImpl;

public class ServiceFactory {
  private static IFeedRequest mFeedRequest;
  private static IUserRequest mUserRequest;

  /**
   * Gets singleton instance of IFeedRequest.
   */
  public static IFeedRequest getFeedRequest() {
    if (mFeedRequest == null) {
      mFeedRequest = new FeedRequestImpl();
    }
    return mFeedRequest;
  }

  /**
   * Gets singleton instance of IUserRequest.
   */
  public static IUserRequest getUserRequest() {
    if (mUserRequest == null) {
      mUserRequest = new UserRequestImpl();
    }
    return mUserRequest;
  }
}
