/*
 * Issues the app's user-related HTTP calls through Retrofit rest adapters and, for the
 * asynchronous calls, reports each outcome to a FoxCallback as a result and error pair. Most
 * methods get a fresh IUserService from getUserService, which builds an adapter on the
 * ServiceConfig base URL with the JsonUtils Gson builder. The country lookup and the shutting-down
 * notice build their own adapters on other hosts. Calls tied to the signed-in user read the access
 * token from UserDataHelper and send it in the request map beside the other fields. Settings
 * results are written into UserDataHelper storage, and only the anonymous token call runs
 * synchronously and returns its value directly.
 */
package com.valroto.android.services.impl;

import com.valroto.android.BuildConfig;
import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.model.MpxTokenResponse;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.model.ResendPCPassResponse;
import com.valroto.android.model.SettingsResponse;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.IUserRequest;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.services.model.ShuttingDownInfo;
import com.valroto.android.utils.JsonUtils;
import com.valroto.android.utils.UserDataHelper;
import com.google.gson.JsonElement;
import com.garderio.media.common.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * Holds no instance state: every request builds a new adapter and service proxy, so the base URL
 * from ServiceConfig is read again on each call and a change to it takes effect on the next
 * request.
 */
public class UserRequestImpl extends RetrofitBaseRequest implements IUserRequest {

    /**
     * The three token paths take different inputs: the toolbox one an authz token plus a channel,
     * the plain one an access token, and the anonymous one no parameters at all.
     */
    private static final String GET_MPX_TOKEN_FROM_TOOLBOX_AUTHZ = "/mpx_token/toolbox.json";
    private static final String GET_MPX_TOKEN = "/mpx_token";
    private static final String GET_ANONYMOUS_MPX_TOKEN = "/mpx_token/anonymous";

    private static final String POST_RESEND_PARENTAL_CONTROL_CODE = "/parental_controls/resend_password";
    /**
     * One path serves both the POST that records a playback position and the GET that lists
     * watched videos; only the HTTP method tells them apart.
     */
    private static final String RECENTLY_WATCHED = "/watched_videos";
    private static final String GET_SETTINGS = "/settings";

    private IUserService getUserService() {
        // No interceptor is set, so credentials travel inside the request maps rather than in
        // headers; parsing of the model classes follows the shared JsonUtils builder settings.
        RestAdapter restAdapter = getRestApdater(ServiceConfig.getBaseUrl(), null, JsonUtils.getBuilder());
        return restAdapter.create(IUserService.class);
    }

    /**
     * The endpoint is supplied per call, and the single GET on the root path returns whatever JSON
     * that host serves there, kept as a raw JsonElement for manual parsing.
     */
    private IGeoCodeService getGeoCodeService(String endPoint) {
        RestAdapter restAdapter = getRestApdater(endPoint, null, JsonUtils.getBuilder());
        return restAdapter.create(IGeoCodeService.class);
    }

    private interface IGeoCodeService {
        @GET("/")
        void getCountryCode(Callback<JsonElement> callback);
    }

    @Override
    public void getSettings(final FoxCallback<Boolean> foxCallback) {
        getUserService().getSettings(new Callback<List<SettingsResponse>>() {
            @Override
            public void success(List<SettingsResponse> listSetting, Response response) {
                // On a null or empty list nothing is saved and foxCallback gets false.
                if (listSetting == null || listSetting.isEmpty()) {
                    if (foxCallback != null) {
                        foxCallback.onResult(false, null);
                    }
                    return;
                }

                // Names match by case-insensitive containment, so a name that contains a constant
                // in any case counts; one entry can match several constants, and a later matching
                // entry overwrites the URL saved by an earlier one.
                for (SettingsResponse st : listSetting) {
                    if (st.getName().toLowerCase().contains(SettingsResponse.NAME_TERMS_CONDITIONS.toLowerCase())) {
                        UserDataHelper.saveTermAndConditions(st.getSpec_url());
                    }

                    if (st.getName().toLowerCase().contains(SettingsResponse.NAME_PRIVACY_POLICY.toLowerCase())) {
                        UserDataHelper.sevePrivacyPolicy(st.getSpec_url());
                    }

                    // Help and feedback keys exist only for the "fmp" and "scm" flavors, so any
                    // other flavor saves just the terms and privacy URLs.
                    if ("fmp".equalsIgnoreCase(BuildConfig.FLAVOR)) {
                        if (st.getName().toLowerCase().contains(SettingsResponse.NAME_HELP_FMP.toLowerCase())) {
                            UserDataHelper.saveHelpURL(st.getSpec_url());
                        }

                        if (st.getName().toLowerCase().contains(SettingsResponse.NAME_FEEDBACK_FMP.toLowerCase())) {
                            UserDataHelper.saveFeedback(st.getSpec_url());
                        }
                    } else if ("scm".equalsIgnoreCase(BuildConfig.FLAVOR)) {
                        if (st.getName().toLowerCase().contains(SettingsResponse.NAME_HELP_SCM.toLowerCase())) {
                            UserDataHelper.saveHelpURL(st.getSpec_url());
                        }

                        if (st.getName().toLowerCase().contains(SettingsResponse.NAME_FEEDBACK_SCM.toLowerCase())) {
                            UserDataHelper.saveFeedback(st.getSpec_url());
                        }
                    }
                }

                // True means the list was non-empty, even when no entry matched any known name and
                // nothing was saved.
                if (foxCallback != null) {
                    foxCallback.onResult(true, null);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(false, error);
                }
            }
        });
    }


    /**
     * Methods taking a Callback run asynchronously in Retrofit 1, while getAnonymousMpxToken has a
     * return type, so it blocks the calling thread and throws a RetrofitError on failure.
     */
    private interface IUserService {

        /**
         * Body maps are serialised to JSON by the Gson converter, while QueryMap entries are
         * appended to the URL as query parameters.
         */
        @POST(POST_RESEND_PARENTAL_CONTROL_CODE)
        void resendParentalControlPassword(@Body Map<String, Object> params, Callback<ResendPCPassResponse> callback);

        @POST(RECENTLY_WATCHED)
        void updateVideoLastTime(@Body Map<String, Object> params, Callback<Response> callback);

        @GET(RECENTLY_WATCHED)
        void getRecentlyWatchedList(@QueryMap Map<String, Object> params, Callback<ArrayList<RecentlyWatched>> callback);

        @GET(GET_SETTINGS)
        void getSettings(Callback<List<SettingsResponse>> callback);

        @GET(GET_MPX_TOKEN_FROM_TOOLBOX_AUTHZ)
        void getMpxTokenFromToolboxAuthZ(@QueryMap Map<String, Object> params, Callback<MpxTokenResponse> callback);

        @GET(GET_MPX_TOKEN)
        void getMpxToken(@QueryMap Map<String, Object> params, Callback<MpxTokenResponse> callback);

        @GET(GET_ANONYMOUS_MPX_TOKEN)
        MpxTokenResponse getAnonymousMpxToken();
    }

    /**
     * This path is relative to the BuildConfig host used in getShuttingDownInfo.
     */
    private interface IShuttingDownService {
        @GET(BuildConfig.SHUTTINGDOWN_PATH)
        void getShuttingDownInfo(Callback<List<ShuttingDownInfo>> callback);
    }

    @Override
    public void getMpxToken(String accessToken, final FoxCallback<MpxTokenResponse> foxCallback) {
        // The access token is sent as the query parameter "access_token" in the URL, not in a
        // body.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", accessToken);
        getUserService().getMpxToken(params, new Callback<MpxTokenResponse>() {
            @Override
            public void success(MpxTokenResponse mpxTokenResponse, Response response) {
                // With no callback there is no one to notify, so the response is dropped.
                if (foxCallback == null) return;
                // A successful HTTP response without a token is turned into an error, using the
                // server's message when present and a fixed text otherwise; so on success the
                // callback gets either a non-empty token response or a non-null error, never both.
                if (mpxTokenResponse == null || !StringUtils.isNotEmpty(mpxTokenResponse.getToken())) {
                    String errorMsg = mpxTokenResponse != null ? mpxTokenResponse.getMessage() : null;
                    if (!StringUtils.isNotEmpty(errorMsg)) errorMsg = "Mpx token is empty";
                    if (foxCallback != null) {
                        foxCallback.onResult(null, new Exception(errorMsg));
                    }
                    return;
                }
                foxCallback.onResult(mpxTokenResponse, null);
            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(null, error);
                }
            }
        });
    }

    @Override
    public String getAnonymousMpxToken() {
        // The empty string is what callers see unless the blocking call returns a response; a
        // response with no token yields whatever getToken returns.
        String token = "";
        try {
            MpxTokenResponse mpxTokenResponse = getUserService().getAnonymousMpxToken();
            token = mpxTokenResponse!=null ? mpxTokenResponse.getToken() : "";
        } catch (Exception e){}
        return token;
    }

    @Override
    public void getMpxTokenFromToolboxAuthZ(String authzToken, final FoxCallback<MpxTokenResponse> foxCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", authzToken);
        // The channel is read from a string resource through the application context, so that
        // context must be set before this call.
        params.put("channel", FoxApplication.getContext().getString(R.string.mpx_token_from_toolbox_authz_channel));
        getUserService().getMpxTokenFromToolboxAuthZ(params, new Callback<MpxTokenResponse>() {
            @Override
            public void success(MpxTokenResponse mpxTokenResponse, Response response) {
                if (foxCallback == null) return;
                // Same rule as getMpxToken: a response without a token becomes an error carrying
                // the server message or the fixed text.
                if (mpxTokenResponse == null || !StringUtils.isNotEmpty(mpxTokenResponse.getToken())) {
                    String errorMsg = mpxTokenResponse != null ? mpxTokenResponse.getMessage() : null;
                    if (!StringUtils.isNotEmpty(errorMsg)) errorMsg = "Mpx token is empty";
                    if (foxCallback != null) {
                        foxCallback.onResult(null, new Exception(errorMsg));
                    }
                    return;
                }
                foxCallback.onResult(mpxTokenResponse, null);
            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(null, error);
                }
            }
        });
    }

    @Override
    public void getCountryCode(final FoxCallback<String> foxCallback) {
        // The endpoint comes from the app's own StringUtils class, not the library StringUtils
        // imported above.
        getGeoCodeService(com.valroto.android.utils.StringUtils.getGeoLocationEndPoint()).getCountryCode(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                String countryCode = null;
                try {
                    // Expects an object whose "country" array holds the code in its first element;
                    // for {"country":[{"countryCode":"US"}]} the result is "US". A missing
                    // countryCode key gives an empty string, while a missing or empty array or
                    // malformed JSON leaves null; in both cases the error argument stays null.
                    JSONObject jObj = new JSONObject(jsonElement.toString());
                    JSONArray jsonArray = jObj.getJSONArray("country");
                    JSONObject json = (JSONObject) jsonArray.get(0);
                    countryCode = json.optString("countryCode", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (foxCallback != null) {
                    foxCallback.onResult(countryCode, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(null, error);
                }
            }
        });
    }

    @Override
    public void getShuttingDownInfo(final FoxCallback<List<ShuttingDownInfo>> foxCallback) {
        // This request uses the BuildConfig host and a default Gson rather than the JsonUtils builder.
        RestAdapter adapter = getRestApdater(BuildConfig.SHUTTINGDOWN_BASE_API, null, null);
        IShuttingDownService shuttingDownService = adapter.create(IShuttingDownService.class);
        shuttingDownService.getShuttingDownInfo(new Callback<List<ShuttingDownInfo>>() {
            @Override
            public void success(List<ShuttingDownInfo> shuttingDownInfos, Response response) {
                foxCallback.onResult(shuttingDownInfos, null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure still hands over an empty list rather than null, together with the
                // error, so callers can iterate the result unconditionally.
                foxCallback.onResult(Collections.<ShuttingDownInfo>emptyList(), error);
            }
        });

    }

    @Override
    public void resendParentalControlPassword(String email, String password, final FoxCallback<String> foxCallback) {
        // The token is read at call time from UserDataHelper; empty means no signed-in user.
        final String access_token = UserDataHelper.getAuthN();
        boolean isValid = true;
        // Email, password and stored access token must all be non-empty.
        if (!StringUtils.isNotEmpty(email) || !StringUtils.isNotEmpty(password) ||
                !StringUtils.isNotEmpty(access_token)) {
            isValid = false;
        }

        // When a callback is given, invalid input is reported as an exception before any network
        // request is made.
        if (foxCallback != null && !isValid) {
            foxCallback.onResult(null, new Exception("Params is not valid"));
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);
        params.put("access_token", access_token);

        getUserService().resendParentalControlPassword(params, new Callback<ResendPCPassResponse>() {
            @Override
            public void success(ResendPCPassResponse resendResponse, Response response) {
                // Only the message from the response body is passed on; a null body becomes an
                // error instead.
                if (resendResponse != null) {
                    foxCallback.onResult(resendResponse.getMessage(), null);
                } else {
                    foxCallback.onResult(null, new Exception("Response is null"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                foxCallback.onResult(null, error);
            }
        });
    }

    @Override
    public void updateLastTime(String mediaId, long lastTime, final FoxCallback<Boolean> foxCallback) {
        final String access_token = UserDataHelper.getAuthN();
        boolean isValid = true;
        if (!StringUtils.isNotEmpty(access_token) || !StringUtils.isNotEmpty(mediaId)) {
            isValid = false;
        }

        if (!isValid && foxCallback != null) {
            foxCallback.onResult(null, new Exception("Params is not valid"));
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", access_token);
        params.put("video_id", mediaId);
        // lastTime is put as a long, so Gson writes it as a JSON number; its unit is whatever the
        // caller passes in.
        params.put("last_time", lastTime);

        getUserService().updateVideoLastTime(params, new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                if (foxCallback != null) {
                    // The raw Response is the body type here; Retrofit 1 calls success only for
                    // 2xx codes, so 200 gives true while, for example, 204 gives false with no
                    // error.
                    foxCallback.onResult(response.getStatus() == HttpURLConnection.HTTP_OK, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(null, error);
                }
            }
        });
    }

    @Override
    public void getRecentlyWatchedList(final FoxCallback<ArrayList<RecentlyWatched>> foxCallback) {
        final String access_token = UserDataHelper.getAuthN();

        // Only the access token is checked; with a callback, an empty token ends the call here
        // with a null list.
        if (!StringUtils.isNotEmpty(access_token) && foxCallback != null) {
            foxCallback.onResult(null, new Exception("Params is not valid"));
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", access_token);

        getUserService().getRecentlyWatchedList(params, new Callback<ArrayList<RecentlyWatched>>() {
            @Override
            public void success(ArrayList<RecentlyWatched> recentlyWatchedList, Response response) {
                if (foxCallback != null) {
                    ArrayList<RecentlyWatched> datas = recentlyWatchedList;
                    // A null body is replaced by an empty list, and failures also deliver an empty
                    // list beside the error, so once a request is sent the list passed on is never
                    // null.
                    if (datas == null) {
                        datas = new ArrayList<RecentlyWatched>();
                    }
                    foxCallback.onResult(datas, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (foxCallback != null) {
                    foxCallback.onResult(new ArrayList<RecentlyWatched>(), error);
                }
            }
        });
    }
}
