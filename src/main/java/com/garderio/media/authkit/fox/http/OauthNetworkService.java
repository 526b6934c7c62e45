/*
 * Retrofit 1 interface for the OAuth API. Both calls send the token as the access_token query and
 * deliver the Gson-parsed body asynchronously, one for the user's profile and one for subscribed
 * channels.
 */
package com.garderio.media.authkit.fox.http;

import com.garderio.media.authkit.fox.models.OauthUserInfo;
import com.garderio.media.authkit.fox.models.UserChannelPermissions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OauthNetworkService {

    @GET("/users/me.json")
    public void getUserInfo(@Query("access_token") final String token, Callback<OauthUserInfo> callback);

    @GET("/channels/subscribed.json")
    public void getUserChannels(@Query("access_token") final String token, Callback<UserChannelPermissions> callback);
}
