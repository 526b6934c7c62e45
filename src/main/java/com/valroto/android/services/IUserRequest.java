package com.valroto.android.services;

import com.valroto.android.model.MpxTokenResponse;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.services.model.ShuttingDownInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All calls but getAnonymousMpxToken report their result through the callback.
 */
public interface IUserRequest {
  /**
   * Gets user country code.
   * e.g. SGP
   */
  void getCountryCode(FoxCallback<String> foxCallback);

  /**
   * Gets mpx token for anonymous.
   * Note: It's returned immediately.
   */
  String getAnonymousMpxToken();

  /**
   * Exchange mpx token from authn token.
   */
  void getMpxToken(String authNToken, FoxCallback<MpxTokenResponse> foxCallback);

  /**
   * Exchange mpx token from token by toolbox
   */
  void getMpxTokenFromToolboxAuthZ(String authZToken, FoxCallback<MpxTokenResponse> foxCallback);

  /**
   * Gets recent watch list.
   */
  void getRecentlyWatchedList(FoxCallback<ArrayList<RecentlyWatched>> foxCallback);

  /**
   * resend Parental Control Password
   */
  void resendParentalControlPassword(String email, String password,FoxCallback<String> foxCallback);
  /**
   * Gets auto play and parental control settings.
   */
  void getSettings(FoxCallback<Boolean> foxCallback);

  /**
   * update last watched time
   */
  void updateLastTime(String mediaId, long lastTimestamp, FoxCallback<Boolean> foxCallback);
  
  /**
   * get Shutting Down Info
   *
   * @param foxCallback
   */
  void getShuttingDownInfo(FoxCallback<List<ShuttingDownInfo>> foxCallback);
}
