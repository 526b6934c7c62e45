/*
 * Drives a video stream through a state machine: START fetches a player token, AUTHORIZED loads
 * media and concurrency-lock info, RELEASED keeps the lock alive with timed heartbeats, and
 * FINISHING releases the lock and returns to START. Each async result updates currentState and
 * calls loadInternally again, so that method is the single step that picks the next request.
 * ccInfo is shared by all these steps and holds the token, client id, lock data and heartbeat
 * interval. Outcomes go to the VideoStateListener. getDrmInfo separately fetches a license with
 * the stored player token and the stream's aid and pid parameters.
 */
package com.valroto.android.oldplayer.helper;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.valroto.android.FoxApplication;
import com.valroto.android.mediakit.player.drm.DrmRequest;
import com.valroto.android.mediakit.player.drm.DrmResponse;
import com.valroto.android.model.AuthZTokenResponse;
import com.valroto.android.model.ConcurrencyControlInfo;
import com.valroto.android.model.MediaInfo;
import com.valroto.android.model.MpxTokenResponse;
import com.valroto.android.model.UpdateLockResponse;
import com.valroto.android.model.WidevinceLicenseResponse;
import com.valroto.android.oldplayer.parser.JSONParser;
import com.valroto.android.oldplayer.parser.XMLParser;
import com.valroto.android.oldplayer.thread.BaseNetworkTask;
import com.valroto.android.oldplayer.thread.GetAuthZTokenTask;
import com.valroto.android.oldplayer.thread.UnLockConcurrencyLockTask;
import com.valroto.android.oldplayer.thread.UpdateConcurrencyLockTask;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.authkit.fox.AuthKit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoStreamingHelper {

	private final String LOG_TAG = this.getClass().getSimpleName();

	/**
	 * The four states that loadInternally dispatches on.
	 */
	public static final int VIDEO_ON_START = 0;
	public static final int VIDEO_ON_AUTHORIZED = 1;
	public static final int VIDEO_ON_RELEASED = 2;
	public static final int VIDEO_ON_FINISHING = 3;

	private int currentState;

	private VideoStateListener stateListener;

	private String publicURL;
	private boolean shouldSkip;

	private boolean hasDrm;

	/**
	 * Kept so that stopTasks can cancel a media info request still running.
	 */
	private AsyncTask mGetInfoTask;

	private AsyncTask mUpdateTask;
	private Handler mHandler;
	/**
	 * Heartbeat posted on mHandler; it acts only in RELEASED, so a run after reset does nothing.
	 * On success it stores the renewed lock id, lock and sequence token in ccInfo and calls
	 * loadInternally, which, still in RELEASED, schedules the next heartbeat.
	 */
	Runnable updateLock = new Runnable() {
		@Override
		public void run() {
			if (currentState == VIDEO_ON_RELEASED) {
				mUpdateTask = new UpdateConcurrencyLockTask(new BaseNetworkTask.TaskMonitor<UpdateLockResponse>() {

					@Override
					public void obtainedDataInBackground(UpdateLockResponse result) {
					}

					@Override
					public void hasCompleted(UpdateLockResponse result) {

						UpdateLockResponse.UpdateLockObject updInfo = result.getLockObject();
						// stopTasks may have cancelled this task, in which case its result is
						// ignored.
						if (!mUpdateTask.isCancelled()) {
							if (updInfo.isException()) {
								stateListener.onUpdateLockFailed();
							} else {
								ccInfo.setLockId(updInfo.getId());
								ccInfo.setLock(updInfo.getEncryptedLock());
								ccInfo.setLockSequenceToken(updInfo.getSequenceToken());

								loadInternally();
							}
						}
					}

					@Override
					public void hasFailed() {
						if (!mUpdateTask.isCancelled()) {
							stateListener.onUpdateLockFailed();
						}
					}

				}, ccInfo).execute();

			}
		}
	};

	private ConcurrencyControlInfo ccInfo;

	/**
	 * Set by addPlayerToken and sent as the token parameter of license requests; null until a
	 * token arrives.
	 */
	private String playerToken;

	public VideoStreamingHelper(VideoStateListener stateListener, String pubUrl, boolean skipAuth, boolean hasDrm) {
		this.stateListener = stateListener;
		this.publicURL = pubUrl;
		this.hasDrm = hasDrm;
		mHandler = new Handler();

		ccInfo = new ConcurrencyControlInfo();
		// The client id is the hash of the public URL as a decimal string, so the same URL always
		// gives the same id.
		ccInfo.setClientId(pubUrl.hashCode() + "");
		if (!skipAuth) {
			currentState = VIDEO_ON_START;
		} else {
			// Skipping authentication starts at AUTHORIZED, so no player token is fetched first.
			currentState = VIDEO_ON_AUTHORIZED;
		}
	}

	/**
	 * Stores the ad-skip flag read later by GetVideoInfoTask, then continues from whatever state
	 * is current.
	 */
	public void resume(boolean shouldSkipAd) {
		stateListener.onGettingMediaInfo();
		this.shouldSkip = shouldSkipAd;

		loadInternally();
	}

	public void resume() {
		loadInternally();
	}

	/**
	 * Does nothing in START; otherwise stops pending work before the FINISHING step releases the
	 * lock.
	 */
	public void reset() {
		if (currentState != VIDEO_ON_START) {
			stopTasks();
			currentState = VIDEO_ON_FINISHING;
			loadInternally();
		}
	}

	/**
	 * When offline, the state is left as it was, so a later resume retries the same step.
	 */
	private void loadInternally() {

		LogUtils.logInfo(" video stream helper state ", currentState + "");

		if (!FoxApplication.isOnline()) {
			stateListener.onInternetError();
			return;
		}

		switch (currentState) {
		case VIDEO_ON_START:
			getPlayerToken();
			break;
		case VIDEO_ON_AUTHORIZED:
			getRequiredInfo();
			break;
		case VIDEO_ON_RELEASED:
			updateConcurrencyLock();
			break;
		case VIDEO_ON_FINISHING:
			unLockConcurrencyLock();
			break;
		default:
			break;
		}

	}

	/**
	 * An auth type other than the two handled leaves the state at START with no request made.
	 */
	private void getPlayerToken() {
		String userToken = UserDataHelper.getAuthN();

		switch (UserDataHelper.getAuthType()) {

		case AuthKit.OAUTH_TYPE:

			getMpxToken(userToken);

			break;

		case AuthKit.TOOLBOX_TYPE:
			getAuthZToken(userToken);
			break;
		default:
			break;
		}
	}

	private void getMpxToken(String accessToken) {

		ServiceFactory.getUserRequest().getMpxToken(accessToken, new FoxCallback<MpxTokenResponse>() {

			@Override
			public void onResult(MpxTokenResponse result, Exception e) {

				if (e != null) {
					stateListener.onAuthNTokenExpired();
				} else {
					addPlayerToken(result.getToken());
				}
			}
		});
	}

	public String getFreeMpxToken() {
		return ServiceFactory.getUserRequest().getAnonymousMpxToken();
	}

	/**
	 * Toolbox path: an AuthZ token is fetched first and then exchanged for the player token; a
	 * failed, not ok or empty result reports an expired login.
	 */
	private void getAuthZToken(String authNToken) {
		new GetAuthZTokenTask(new BaseNetworkTask.TaskMonitor<AuthZTokenResponse>() {

			@Override
			public void obtainedDataInBackground(AuthZTokenResponse result) {

			}

			@Override
			public void hasCompleted(AuthZTokenResponse result) {

				LogUtils.logInfo("AuthZ token", "received");
				String authzToken = result.getAuthz_token();
				if (result.isOk() && !Utils.isEmpty(authzToken))
					getMpxTokenFromToolboxAuthz(authzToken);
				else
					stateListener.onAuthNTokenExpired();
			}

			@Override
			public void hasFailed() {
				stateListener.onAuthNTokenExpired();
			}
		}, authNToken).execute();
	}

	private void getMpxTokenFromToolboxAuthz(String accessToken) {

		ServiceFactory.getUserRequest().getMpxTokenFromToolboxAuthZ(accessToken, new FoxCallback<MpxTokenResponse>() {

			@Override
			public void onResult(MpxTokenResponse result, Exception e) {

				if (e != null) {
					stateListener.onAuthNTokenExpired();
				} else {
					addPlayerToken(result.getToken());
				}

			}
		});

	}

	private static final String WIDEVINE_MODULAR_DRM = "https://widevine.entitlement.theplatform.com/wv/web/ModularDrm/getWidevineLicense";
	private static final String ACCOUNT_PREFIX = "http://access.auth.theplatform.com/data/Account/";

	/**
	 * Returns an empty response when there is no public URL, for request type 3, or when aid or
	 * pid is missing. The challenge is sent Base64-encoded without line wraps and the returned
	 * license is Base64-decoded; an IOException is returned inside the DrmResponse instead of
	 * being thrown.
	 */
	public DrmResponse getDrmInfo(DrmRequest drmRequest, Map<String, String> streamParams) {

		DrmResponse response = DrmResponse.empty();

		if (publicURL == null || drmRequest.getRequestType() == 3) {
			return response;
		}

		//perform license request
		String accountID = streamParams.get("aid");
		String releasePid = streamParams.get("pid");

		if (accountID == null || releasePid == null) {
			return response;
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", playerToken));
		nameValuePairs.add(new BasicNameValuePair("account", ACCOUNT_PREFIX + accountID));
		nameValuePairs.add(new BasicNameValuePair("_releasePid", releasePid));

		InputStream in = null;
		try {
			String keyData = encodeKeyData(drmRequest.getData());

			nameValuePairs.add(new BasicNameValuePair("_widevineChallenge", keyData));
			nameValuePairs.add(new BasicNameValuePair("form", "json"));
			nameValuePairs.add(new BasicNameValuePair("schema", "1.0"));
			WidevinceLicenseResponse drmResponse = JSONParser.getResponse(WidevinceLicenseResponse.class,
					(in = HttpHelper.getInputStreamFromGetRequest(WIDEVINE_MODULAR_DRM, nameValuePairs)));
			// An unparsed reply becomes an IOException; a reply without license data becomes an
			// empty response.
			if (drmResponse == null) {
				response = new DrmResponse(null, new IOException("Cannot get drm response"));
			} else if (drmResponse.licenseDataString != null) {
				response = new DrmResponse(decodeLicenseData(drmResponse.licenseDataString), drmResponse.exception);
			} else {
				response = DrmResponse.empty();
			}
		} catch (IOException e) {
			response = new DrmResponse(null, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	private byte[] decodeLicenseData(String licenseDataString) {
		return Base64.decode(licenseDataString, 0);
	}

	private String encodeKeyData(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * The token goes both to playerToken for license requests and to ccInfo for media info
	 * requests before moving on to AUTHORIZED.
	 */
	private void addPlayerToken(String token) {

		playerToken = token;
		ccInfo.setAuthZToken(token);
		currentState = VIDEO_ON_AUTHORIZED;
		loadInternally();

	}

	/**
	 * State returns to START before the lock id check, so the next resume fetches a new token even
	 * when no lock was held; the unlock task has no monitor, so its result is not observed.
	 */
	private void unLockConcurrencyLock() {
		currentState = VIDEO_ON_START;
		if (Utils.isEmpty(ccInfo.getLockId())) {
			return;
		}
		new UnLockConcurrencyLockTask(null, ccInfo).execute();

	}

	private void updateConcurrencyLock() {
		// The heartbeat interval is read as seconds, e.g. 30 gives a 30000 ms delay.
		long delay = (long) (ccInfo.getHeartBeatInterval() * 1000);
		// One heartbeat chain at a time, also when a resume re-enters this state.
		mHandler.removeCallbacks(updateLock);
		mHandler.postDelayed(updateLock, delay);
	}

	public interface VideoStateListener {
		void onObtainedMediaInfo(List<MediaInfo> mediaInfos);

		void onGettingInfoError();

		void onReleasingException(String msg);

		void onUpdateLockFailed();

		void onInternetError();

		void onAuthNTokenExpired();

		void onGettingMediaInfo();
	}

	public String getAuthzToken() {
		return ccInfo.getAuthZToken();
	}

	/**
	 * Blocking request; the country code falls back to HKG when none is stored, and any exception,
	 * including from a missing response, yields null.
	 */
	public String getFreeAuthzToken() {
		String authzToken = null;
		try {
			String url = ServiceConfig.FREE_AUTHZ_URL;
			String countryCode = UserDataHelper.getISO3CountryCode();
			if (!Utils.isEmpty(countryCode)) {
				url = HttpHelper.addParameter(url, "country_code", countryCode);
			} else {
				url = HttpHelper.addParameter(url, "country_code", "HKG");
			}
			String responseString = HttpHelper.getStringFromGetRequest(url, null);

			AuthZTokenResponse response = JSONParser.getResponse(AuthZTokenResponse.class, responseString);

			if (response.isOk()) {
				authzToken = response.getAuthz_token();
			}

		} catch (Exception e) {

		}
		return authzToken;
	}

	/**
	 * Runs on a worker thread to fill ccInfo and the media list; clientId and auth are sent only
	 * when an AuthZ token exists. onPostExecute on the main thread hands over the list and enters
	 * RELEASED only when a lock id came back.
	 */
	class GetVideoInfoTask extends AsyncTask<String, Void, Boolean> {

		private List<MediaInfo> listMedia;

		@Override
		protected Boolean doInBackground(String... params) {

			LogUtils.logError(LOG_TAG, "GetVideoInfoTask start");

			if (isCancelled())
				return false;

			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

			if (!Utils.isEmpty(ccInfo.getAuthZToken())) {
				param.add(new BasicNameValuePair("clientId", ccInfo.getClientId()));
				param.add(new BasicNameValuePair("auth", ccInfo.getAuthZToken()));
			}

			param.add(new BasicNameValuePair("tracking", "true"));

			param.add(new BasicNameValuePair("format", "SMIL"));

			XMLParser parser = new XMLParser(publicURL, param);

			parser.getConcurrencyInfo(ccInfo);

			if (ccInfo.isException()) {

				LogUtils.logError(LOG_TAG, "isException: " + ccInfo.getException());
				// These listener calls are posted to the main thread, as the listener updates the
				// screen.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						stateListener.onReleasingException(ccInfo.getException());
					}
				});

				return false;
			} else {
				listMedia = parser.getListMedia(shouldSkip, hasDrm);
				if (listMedia == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							stateListener.onGettingInfoError();
						}
					});
					return false;
				} else
					return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isCancelled() || !result)
				return;
			else {
				stateListener.onObtainedMediaInfo(listMedia);

				if (!Utils.isEmpty(ccInfo.getLockId())) {
					currentState = VIDEO_ON_RELEASED;
					loadInternally();
				}

			}

		}
	}

	private void getRequiredInfo() {
		mGetInfoTask = new GetVideoInfoTask().execute();

	}

	/**
	 * cancel(false) lets running work finish, but the callbacks check isCancelled and skip their
	 * results; the pending heartbeat is removed as well.
	 */
	private void stopTasks() {
		if (mGetInfoTask != null && mGetInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetInfoTask.cancel(false);
		}

		mHandler.removeCallbacks(updateLock);

		if (mUpdateTask != null && mUpdateTask.getStatus() != AsyncTask.Status.FINISHED) {
			mUpdateTask.cancel(false);
		}
	}
}
