package com.valroto.android.oldplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.android.Constant;
import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.activites.BaseActivity;
import com.valroto.android.callback.OnRetryClickListener;
import com.valroto.android.customviews.PlayerMasterOverlayView;
import com.valroto.android.datacache.FeedCacheFactory;
import com.valroto.android.mediakit.player.AndroidMediaPlayerEngine;
import com.valroto.android.mediakit.player.PlayerEngine;
import com.valroto.android.mediakit.player.SimplePlayerEngine;
import com.valroto.android.mediakit.player.VideoLink;
import com.valroto.android.mediakit.player.drm.DrmRequest;
import com.valroto.android.mediakit.player.drm.DrmResponse;
import com.valroto.android.mediakit.player.exo.ExoPlayerEngine;
import com.valroto.android.mediakit.player.exo.builder.DashTrackRendererBuilder;
import com.valroto.android.mediakit.player.videoview.AndroidNativeVideoView;
import com.valroto.android.model.Channel;
import com.valroto.android.model.MKMedia;
import com.valroto.android.model.MediaInfo;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.model.TextStreamInfo;
import com.valroto.android.model.eventbus.SaveLastTimeEvent;
import com.valroto.android.oldplayer.drm.WidevineDrm;
import com.valroto.android.oldplayer.helper.HttpHelper;
import com.valroto.android.oldplayer.helper.SubtitleHelper;
import com.valroto.android.oldplayer.helper.Utils;
import com.valroto.android.oldplayer.helper.VideoStreamingHelper;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.utils.AlertUtils;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.MediaPlayerLogger;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlayVideoActivity - activity that streams and plays a video
 */
public class PlayVideoActivity extends BaseActivity
        implements PlayerMasterOverlayView.MediaPlayerControl, MediaPlayer.OnInfoListener, PlayerEngine.OnPlayerEventListener, PlayerEngine.OnDrmRequestCallback {

    /**
     * Error codes passed to showError. ERROR_AUTH_EXPIRED opens an expiry popup; every other
     * listed code selects a dialog message, and 100 and 300 share the same message.
     */
    public static final int ERROR_GETTING_INFO = 100;
    public static final int ERROR_UPDATING_LOCK = 200;
    public static final int ERROR_NULL_SOURCE = 300;
    public static final int ERROR_AUTH_EXPIRED = 400;
    public static final int ERROR_GEO_BLOCK = 500;
    public static final int ERROR_INTERNAL_MEDIAPLAYER = 600;
    /**
     * Message from the streaming helper that onReleasingException maps to ERROR_GEO_BLOCK; it is
     * compared with equals, so it must match exactly, case included.
     */
    public static final String ERROR_STR_GEO_BLOCK = "GeoLocationBlocked";
    private final String TAG = getClass().getSimpleName();

    /**
     * Playback phases kept in mTargetState. The activity sets them itself from engine events and
     * its own calls; they are never read back from the engine.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * IDLE makes onResume start or restart loading, PAUSED makes it resume the helper, ERROR makes
     * showError skip stopPlayBack, and PLAYBACK_COMPLETED makes getCurrentPosition report the full
     * duration.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Passed as the protection key to WidevineDrm.acquireRights during the background rights
     * check.
     */
    private String protectionKey = "";
    /**
     * URL built by checkMediaContent; it is given to the helper and is also the source of the
     * stream id for the DRM rights check.
     */
    private String publicUrl;
    /**
     * Both flags are copied from MKMedia in getDataFromIntentAndPlay: hasDrm enables the Widevine
     * check and is passed to the helper, showSubtitle gates the subtitle download.
     */
    private boolean hasDrm = false;
    private boolean showSubtitle = false;

    /**
     * media will be streamed
     */
    private MediaInfo currentMedia;
    /**
     * Items delivered by onObtainedMediaInfo, played in order with mPlayIndex as the position in
     * the list.
     */
    private List<MediaInfo> mListToPlay;

    /**
     * variable for handling Event
     */
    private GestureDetector mGestureDetector = null;
    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;

    /**
     * Kept so onDestroy can cancel a rights check that is still running.
     */
    private StreamingVideoTask mStreamingVideoTask;

    /**
     * Set in onPostExecute for VIDEO items and cleared in onPreExecute; single taps and onPrepared
     * show the overlay only while it is true.
     */
    private boolean mShowController;

    private AndroidNativeVideoView mVideoView;
    private MKMedia mMedia;
    /**
     * Starts as the video view's own engine and is replaced in onPostExecute by one chosen for the
     * item's source; every MediaPlayerControl call goes to whichever engine is current.
     */
    private PlayerEngine mPlayerEngine;
    private TextView mSubtitleView;
    private PlayerMasterOverlayView mMasterMediaController;
    private View mPbLoading;
    /**
     * Index into mListToPlay of the item being played; reset to 0 whenever a new list arrives.
     */
    private int mPlayIndex;
    private boolean skipAuth;
    private VideoStreamingHelper videoStreamingHelper;

    /**
     * Created only after subtitles have downloaded; while it is null, start, pause and seek skip
     * all subtitle work.
     */
    private SubtitleHandler mSubtitleHandler;
    private VideoStreamingHelper.VideoStateListener mVideoStateListener;
    /**
     * Duration from MKMedia in milliseconds; it decides whether the saved position is worth
     * seeking to and feeds progress logging.
     */
    private int mVideoDurationMili;
    /**
     * Saved position in milliseconds, read from the application cache before each resume and
     * updated in saveLastViewdTime.
     */
    private int mLastViewedTimeMili;
    private boolean isTrailer = false;
    /**
     * Recomputed in onPrepared; true means the prepared item should seek to mLastViewedTimeMili
     * before the spinner is hidden.
     */
    private boolean needToSeek = true;
    private MediaPlayerLogger mediaPlayerLogger;

    /**
     * Builds the launch intent. getDataFromIntentAndPlay and checkMediaContent read these three
     * extras back on the first onResume.
     */
    public static Intent getLaunchedIntent(Context context, MKMedia media, boolean skipAuth , boolean isTrailer) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(Constant.EXTRA_MEDIA, media);
        intent.putExtra(Constant.EXTRA_SKIP_AUTH, skipAuth);
        intent.putExtra(Constant.EXTRA_IS_TRAILER,isTrailer);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // track screen view
        FICTracker.getInstance().trackScreenView(FICTracker.kVideoPlayScreen);
        setContentView(R.layout.activity_play_video);
        // keep the screen on during playback
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initilize views
        initilizeViews();

        // single tap toggles the media controller
        mSimpleListener = new GestureDetector.SimpleOnGestureListener();
        // Both double-tap callbacks return false, so only confirmed single taps are consumed;
        // onTouchEvent passes every touch to this detector.
        mGestureDetector = new GestureDetector(getApplicationContext(), mSimpleListener);
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap toggles the overlay only while mShowController is set, that is once a
                // video item has loaded; otherwise the tap is not consumed.
                if (mMasterMediaController != null && mShowController) {

                    if (mMasterMediaController.isShowing()) {
                        mMasterMediaController.hide();
                    } else {
                        mMasterMediaController.show();
                    }
                    return true;
                }

                return false;
            }
        });

        // Callbacks from VideoStreamingHelper. Each failure goes to showError, which stops
        // playback and shows a dialog that finishes the activity.
        mVideoStateListener = new VideoStreamingHelper.VideoStateListener() {
            @Override
            public void onObtainedMediaInfo(List<MediaInfo> listMedia) {
                LogUtils.logInfo(TAG, "StreamingHelper onObtainedMediaInfo media list size: " + listMedia.size());
                // A new list restarts at its first item, and streamingVideo then plays
                // mListToPlay[0].
                mListToPlay = listMedia;
                mPlayIndex = 0;
                streamingVideo();
            }

            @Override
            public void onGettingMediaInfo() {
                LogUtils.logInfo(TAG, "StreamingHelper onGettingMediaInfo");
                showProgress();
            }

            @Override
            public void onGettingInfoError() {
                LogUtils.logInfo(TAG, "StreamingHelper onGettingInfoError");
                showError(ERROR_GETTING_INFO);
            }

            @Override
            public void onUpdateLockFailed() {
                LogUtils.logInfo(TAG, "StreamingHelper onUpdateLockFailed");
                showError(ERROR_UPDATING_LOCK);
            }

            @Override
            public void onReleasingException(String message) {
                LogUtils.logInfo(TAG, "StreamingHelper onReleasingException");
                // Only the exact geo-block message gets its own dialog; a null, empty or any other
                // message falls back to the generic info error.
                if (Utils.isEmpty(message)) {
                    showError(ERROR_GETTING_INFO);
                } else if (message.equals(ERROR_STR_GEO_BLOCK)) {
                    showError(ERROR_GEO_BLOCK);
                } else {
                    showError(ERROR_GETTING_INFO);
                }
            }

            @Override
            public void onAuthNTokenExpired() {
                LogUtils.logInfo(TAG, "StreamingHelper onAuthNTokenExpired");
                showError(ERROR_AUTH_EXPIRED);
            }

            @Override
            public void onInternetError() {
                // The retry calls the helper's no-argument resume, unlike the resume(boolean)
                // calls used when starting or coming back from a pause.
                AlertUtils.showInternetAlert(PlayVideoActivity.this, new OnRetryClickListener() {
                    @Override
                    public void onStartOrRetry() {
                        videoStreamingHelper.resume();
                    }
                });
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // prepare
        if (mTargetState == STATE_IDLE) {
            if (videoStreamingHelper == null) {
                getDataFromIntentAndPlay();
            } else {
                resume();
            }
        } else if (mTargetState == STATE_PAUSED && videoStreamingHelper != null) {
            // Reloads the saved position and passes true unconditionally, unlike resume(), which
            // passes whether a saved position exists.
            mLastViewedTimeMili = getLastViewdTime();
            videoStreamingHelper.resume(true);
        }
        // Tracking starts on each resume and stops in onPause, so it counts only time in the
        // foreground.
        if (mediaPlayerLogger != null) {
            mediaPlayerLogger.startTimeTracking();
        }
    }

    private void getDataFromIntentAndPlay() {
        // skipAuth defaults to false when the extra is absent; it is passed to the helper and
        // selects the free token for DRM rights.
        skipAuth = getIntent().getBooleanExtra(Constant.EXTRA_SKIP_AUTH, false);
        publicUrl = checkMediaContent();

        // check data
        if (publicUrl == null || publicUrl.trim().length() == 0) {
            showError(ERROR_NULL_SOURCE);
            return;
        }
        hasDrm = mMedia.hasDRM();
        showSubtitle = mMedia.isShowSubtitle();

        // The cast applies to getDuration() before the multiply, so for example a duration of 5400
        // seconds becomes 5,400,000 ms.
        mVideoDurationMili = (int) mMedia.getDuration() * 1000;
        // The helper is created once per activity; resume() then asks it to start loading, passing
        // whether a saved position exists.
        videoStreamingHelper = new VideoStreamingHelper(mVideoStateListener, publicUrl, skipAuth, hasDrm);
        resume();
    }

    private String checkMediaContent() {
        String url = null;
        try {
            // Every step below depends on the media extra. Any exception, such as a missing extra
            // or an empty contents list, is caught and reported as ERROR_NULL_SOURCE with a null
            // result.
            mMedia = (MKMedia) getIntent().getSerializableExtra(Constant.EXTRA_MEDIA);
            mediaPlayerLogger = new MediaPlayerLogger(mMedia);
            displayChannelLogo(mMedia);
            isTrailer = (Boolean)getIntent().getSerializableExtra(Constant.EXTRA_IS_TRAILER);
            mMasterMediaController.setMovieInfo(mMedia);
            // Only the first content entry is used. For example, a URL ending in '?id=7' becomes
            // '?id=7&manifest=m3u', while a URL that already contains 'manifest=m3u' is left
            // unchanged.
            url = mMedia.getContents().get(0).getUrl();
            if (!url.contains("manifest=m3u")) {
                url += "&manifest=m3u";
            }
        } catch (Exception e) {
            showError(ERROR_NULL_SOURCE);
            LogUtils.logError(TAG, "checkMediaContent: " + e.getMessage());
            url = null;
        }
        return url;
    }

    private void displayChannelLogo(MKMedia media) {
        ImageView ivVideoChannelLogo = (ImageView) findViewById(R.id.iv_video_channel_logo);
        // The logo shows only when the media does not switch it off and the cached channel has a
        // non-empty logo URL; otherwise the view is hidden.
        Channel channel = FeedCacheFactory.getCacheInstance().getChannel(false);
        boolean shouldShowChannelLogo = !media.isOffLogo() && channel != null && StringUtils.isNotEmpty(channel.getVideoChannelLogo());
        if (shouldShowChannelLogo) {
            ivVideoChannelLogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(channel.getVideoChannelLogo(), ivVideoChannelLogo);
        } else {
            ivVideoChannelLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the saved position and tells the helper whether one exists (greater than 0); does
     * nothing before getDataFromIntentAndPlay has created the helper.
     */
    private void resume() {
        if (videoStreamingHelper != null) {
            mLastViewedTimeMili = getLastViewdTime();
            videoStreamingHelper.resume(mLastViewedTimeMili > 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved before pausing so it records where playback actually stopped.
        saveLastViewdTime();
        pause();
        mediaPlayerLogger.stopTimeTracking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished rights check, so its onPostExecute does not run after the engine
        // is released.
        if (mStreamingVideoTask != null && mStreamingVideoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mStreamingVideoTask.cancel(true);
        }

        // stopPlayBack logs the session and stops the engine; the engine is released last.
        stopPlayBack();
        mPlayerEngine.release();
    }

    private void initilizeViews() {
        mVideoView = (AndroidNativeVideoView) findViewById(R.id.vv_video);
        // The view's default engine is used until StreamingVideoTask installs one chosen for the
        // item's source.
        mPlayerEngine = mVideoView.getPlayerEngine();

        mPbLoading = findViewById(R.id.pb_loading);

        mMasterMediaController = (PlayerMasterOverlayView) findViewById(R.id.cv_master_overlay);

        // The overlay calls back into this activity through MediaPlayerControl, and it stays
        // hidden until onPrepared shows it.
        mMasterMediaController.setMediaPlayer(this);
        mMasterMediaController.setActivity(PlayVideoActivity.this);
        mMasterMediaController.setFakeBrightnessView(findViewById(R.id.v_fake_brightness));
        mMasterMediaController.setVisibility(View.GONE);
        // set sub title view
        mSubtitleView = (TextView) findViewById(R.id.tv_subtitle);

    }

    /**
     * This is as show Progress bar while buffering
     */
    private void showProgress() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * This is as hide Progress bar
     */
    private void hideProgress() {
        mPbLoading.setVisibility(View.GONE);
    }

    /**
     * Runs from onEvent on EVENT_PREPARED. A seek is needed only when the saved position lies
     * strictly inside the video: 120000 of 5400000 ms seeks, while 0 or a value at or past the end
     * plays from the start.
     */
    public void onPrepared(PlayerEngine playerEngine) {

        needToSeek = mLastViewedTimeMili > 0 && mLastViewedTimeMili < mVideoDurationMili;
        mTargetState = STATE_PREPARED;

        LogUtils.logInfo(TAG, "VideoView onPrepared " + playerEngine.getVideoHeight() + " " + playerEngine.getVideoWidth() +
                " " + mLastViewedTimeMili + " " + mVideoDurationMili);

        if (mShowController) {
            mMasterMediaController.show();
        }

        // Only VIDEO items resume from the saved position. When a seek is issued, the spinner
        // stays up until onSeekComplete; either way, start() follows at once.
        boolean isVideo = currentMedia != null && currentMedia.getType() == MediaInfo.MediaType.VIDEO;
        if (isVideo && needToSeek) {
            needToSeek = false;
            playerEngine.seekTo(mLastViewedTimeMili);
        } else {
            hideProgress();
        }

        start();
    }

    /**
     * Advances through the list: with three items, indexes 0 and 1 move on to the next item, while
     * index 2 resets the helper and finishes the activity.
     */
    public void onCompletion(PlayerEngine playerEngine) {
        LogUtils.logInfo(TAG, "VideoView onCompletion");

        mTargetState = STATE_PLAYBACK_COMPLETED;

        if (mPlayIndex + 1 < mListToPlay.size()) {
            mPlayIndex++;
            streamingVideo();
        } else {
            // reset the streaming helper
            videoStreamingHelper.reset();
            finish();
        }
    }

    /**
     * Restarting the subtitle loop makes it read the new position at once instead of waiting out
     * the delay of the previous item.
     */
    public void onSeekComplete(PlayerEngine playerEngine) {
        hideProgress();
        if (mSubtitleHandler != null) {
            mSubtitleHandler.pauseSubtitles();
            mSubtitleHandler.playSubtitles();
        }
    }

    /**
     * Setting STATE_ERROR first makes showError skip stopPlayBack; returning true marks the error
     * as handled.
     */
    public boolean onError(PlayerEngine playerEngine) {
        mTargetState = STATE_ERROR;
        showError(ERROR_INTERNAL_MEDIAPLAYER);
        return true;
    }


    /**
     * An out-of-range index is ignored. A non-empty src starts the background rights check and
     * records a watch event for the launching MKMedia; an empty src reports ERROR_NULL_SOURCE.
     */
    private void streamingVideo() {
        if (mPlayIndex >= mListToPlay.size()) {
            return;
        }
        // get data and play
        currentMedia = mListToPlay.get(mPlayIndex);

        /**
         * variable for check validation of url
         */
        boolean canPlay = (currentMedia != null && StringUtils.isNotEmpty(currentMedia.getSrc()));

        if (canPlay) {
            mStreamingVideoTask = new StreamingVideoTask();
            mStreamingVideoTask.execute();

            if(isTrailer){
                // Trailers and movies are tracked separately; only movies start the watch-duration
                // timer that stopPlayBack later reports.
                FICTracker.getInstance(this).trackWatchTrailer(mMedia.getTitle(), mMedia.getId(), mMedia.getCategory());
            }else if (!isTrailer) {
                FICTracker.getInstance(this).trackWatchMovie(mMedia.getTitle(), mMedia.getId(), mMedia.getCategory());
                FICTracker.getInstance(this).addWatchMovie(mMedia.getTitle());
                FICTracker.getInstance(this).addCategoryMoviedWatched(mMedia.getCategory());
                FICTracker.getInstance(this).timeEventWatchMovieDuration();
            }
        } else {
            showError(ERROR_NULL_SOURCE);
        }
    }

    @Override
    public void onEvent(String eventType, PlayerEngine player, Bundle bundle, Exception e) {
        // Routes engine events to the handlers below; any event type not listed is ignored.
        switch (eventType) {
            // The engine asks for playback rights: the spinner is shown, this activity becomes the
            // DRM callback, and the requested link is opened again with rights enabled.
            case PlayerEngine.EVENT_REQUEST_LINK_RIGHT:
                mPbLoading.setVisibility(View.VISIBLE);

                /**
                 * drm callback and open right
                 */
                player.setPlayerDrmCallback(this);
                VideoLink requestedVideoLink = (VideoLink) bundle.getSerializable(PlayerEngine.KEY_VIDEO_URL);
                player.updateLinkOpenRights(requestedVideoLink, true, null, null);
                break;

            case PlayerEngine.EVENT_PREPARED:
                onPrepared(player);
                break;

            case PlayerEngine.EVENT_PLAYBACK_FINISHED:
                onCompletion(player);
                break;


            case PlayerEngine.EVENT_PLAYING_ERROR:
                onError(player);
                break;

            case PlayerEngine.EVENT_BUFFERING_START:
                showProgress();
                break;

            case PlayerEngine.EVENT_BUFFERING_END:
                hideProgress();
                break;

            case PlayerEngine.EVENT_PREPARING:
                showProgress();
                break;

            case PlayerEngine.EVENT_SEEK_COMPLETE:
                onSeekComplete(player);
                break;
        }

    }

    /**
     * Delegates to the helper with the current item's metadata, so currentMedia must already have
     * been set by streamingVideo.
     */
    @Override
    public DrmResponse onDrmRequestExecuted(DrmRequest drmRequest) {
        return videoStreamingHelper.getDrmInfo(drmRequest, currentMedia.getMetadata());
    }

    /**
     * A source ending in '.mpd' on API 19 or later gets an ExoPlayerEngine with a DASH renderer
     * builder. Any other source, including one with a query after '.mpd', or any source on an
     * older API level, gets AndroidMediaPlayerEngine.
     */
    private PlayerEngine choosePlayerEngine(String playbackUrl) {

        SimplePlayerEngine simplePlayerEngine;
        /**
         * Use ExoPlayer for DASH (.mpd) on API 19+,
         * otherwise the standard Android MediaPlayer
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && playbackUrl.endsWith(".mpd")) {
            simplePlayerEngine = new ExoPlayerEngine(Collections.singletonList(new DashTrackRendererBuilder(this)));
        } else {
            simplePlayerEngine = new AndroidMediaPlayerEngine(this);
        }
        return simplePlayerEngine;
    }


    /**
     * Runs between choosing an item and starting it: onPreExecute hides the controller, the
     * background step checks Widevine rights, and onPostExecute installs the engine and subtitles
     * on the UI thread.
     */
    private class StreamingVideoTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // A paused state is kept, so onResume still treats the activity as PAUSED if it is
            // resumed while loading.
            if (mTargetState != STATE_PAUSED) {
                mTargetState = STATE_PREPARING;
            }
            mMasterMediaController.hide();
            mShowController = false;
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // checking DRM info.
            if (hasDrm && currentMedia.getType() == MediaInfo.MediaType.VIDEO && currentMedia.getSrc().startsWith("widevine://")) {
                String src = currentMedia.getSrc();
                String assetUri = src;
                String streamId = getStreamId(publicUrl);
                String authNToken = videoStreamingHelper.getAuthzToken();
                // When authentication is skipped, the helper's free token replaces the
                // authorization token.
                if (skipAuth) {
                    authNToken = videoStreamingHelper.getFreeMpxToken();
                }
                // check drm right
                int result = WidevineDrm.getInstance(PlayVideoActivity.this).acquireRights(assetUri, protectionKey, streamId, authNToken);
                // Any non-zero result from acquireRights counts as a failure and ends in
                // ERROR_NULL_SOURCE.
                if (result != 0) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result and a false result are handled alike: the spinner is hidden and a
            // missing source is reported.
            if (result == null || !result) {
                hideProgress();
                showError(ERROR_NULL_SOURCE);
            } else {
                String src = currentMedia.getSrc();
                // A new engine is built for each item. The activity registers for its events and
                // DRM requests before the view receives it and before setVideoURI, so events
                // raised while loading reach onEvent.
                mPlayerEngine = choosePlayerEngine(src);
                mPlayerEngine.addPlayerEventListener(PlayVideoActivity.this);

                mPlayerEngine.setPlayerDrmCallback(PlayVideoActivity.this);

                mVideoView.setPlayerEngine(mPlayerEngine);
                mPlayerEngine.setVideoURI(new VideoLink(src), null);

                // update controller
                if (currentMedia.getType() == MediaInfo.MediaType.VIDEO) {
                    mShowController = true;

                    /**
                     * init subtitle language
                     */
                    List<TextStreamInfo> subtitles = currentMedia.getSubtitleList();
                    // Subtitles download in the background only when the media allows them and the
                    // item lists at least one track. The overlay receives the language codes in
                    // list order; otherwise its subtitle icon is hidden.
                    if (showSubtitle && subtitles != null && subtitles.size() > 0) {
                        new DownloadSubtitleTask().execute(subtitles.toArray(new TextStreamInfo[0]));

                        String[] arrLangCode = new String[subtitles.size()];
                        int c = 0;
                        for (TextStreamInfo tsi : subtitles) {
                            arrLangCode[c] = tsi.getLanguage();
                            c++;
                        }
                        mMasterMediaController.setAvailSubtitleLanguages(arrLangCode);

                    } else {
                        mMasterMediaController.hideSubtitleOptionIcon();
                    }
                }

            }
        }
    }

    /**
     * Returns the last path segment up to the query: '.../stream/abc123?x=1' gives 'abc123'. The
     * URL must have a '?' after the last '/'; otherwise en is -1 and substring throws.
     */
    private String getStreamId(String url) {
        int st = url.lastIndexOf('/') + 1;
        int en = url.indexOf('?', st);
        return url.substring(st, en);
    }

    /**
     * Logs watch time and progress while getCurrentPosition still reads the live engine. It then
     * marks the state IDLE, stops the engine and resets the helper, so the next onResume loads
     * again.
     */
    private void stopPlayBack() {
        if(!isTrailer){
            FICTracker.getInstance(this).trackWatchMovieDuration(mMedia.getTitle(), mMedia.getId(), mMedia.getCategory());
        }

        mediaPlayerLogger.logSpentTimeTracking(isTrailer);
        mediaPlayerLogger.logWatchedProgressEvent(mVideoDurationMili, getCurrentPosition(), isTrailer);
        mTargetState = STATE_IDLE;
        if (mPlayerEngine != null) {
            mPlayerEngine.stop();
        }
        if (videoStreamingHelper != null) {
            videoStreamingHelper.reset();
        }
    }

    /**
     * Helper callbacks may call this from any thread, so the dialog work is posted to the UI
     * thread.
     */
    public void showError(final int errorCode) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onError has already set STATE_ERROR, so playback is stopped here only for errors
                // that did not come from the engine.
                if (mTargetState != STATE_ERROR) {
                    stopPlayBack();
                }

                hideProgress();

                int resId = 0;
                // Auth expiry finishes with RESULT_OK from its own popup; every other code shows a
                // message dialog whose OK button finishes the activity.
                if (errorCode == ERROR_AUTH_EXPIRED) {
                    AlertUtils.showExpiredPopup(PlayVideoActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    switch (errorCode) {
                        case ERROR_GETTING_INFO:
                        case ERROR_NULL_SOURCE:
                            resId = R.string.error_getting_info_dialog_message;
                            break;
                        case ERROR_UPDATING_LOCK:
                            resId = R.string.error_undating_lock_message;
                            break;
                        case ERROR_GEO_BLOCK:
                            resId = R.string.error_geo_block_message;
                            break;
                        case ERROR_INTERNAL_MEDIAPLAYER:
                            resId = R.string.error_from_mediaplayer_message;
                            break;
                    }

                    DialogInterface.OnClickListener onOkClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };

                    AlertUtils.showAlert(PlayVideoActivity.this, null, getString(resId), null, onOkClick, null, null);
                }

            }
        });
    }

    /**
     * Saved position for the media's pure id, cast to int; callers compare it with millisecond
     * values.
     */
    public int getLastViewdTime() {
        return (int) FoxApplication.getLastTime(mMedia.getPureId());
    }

    /**
     * Saves only for a VIDEO item at a valid index and only when a user is logged in. The position
     * is sent to the user service and posted on the EventBus as a SaveLastTimeEvent tagged with
     * this class name.
     */
    public void saveLastViewdTime() {

        boolean isVideo = mListToPlay != null && mPlayIndex < mListToPlay.size()
                && mListToPlay.get(mPlayIndex).getType() == MediaInfo.MediaType.VIDEO;

        if (isVideo && UserDataHelper.hasLogin()) {
            int positionMilli = getCurrentPosition();
            mLastViewedTimeMili = positionMilli;
            String id = mMedia.getPureId();
            ServiceFactory.getUserRequest().updateLastTime(id, positionMilli, null);

            RecentlyWatched rw = new RecentlyWatched(id, positionMilli);

            EventBus.getDefault().post(new SaveLastTimeEvent(rw, TAG));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector, which consumes only confirmed single taps.
        return mGestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Pauses unless playback has completed, then asks for confirmation: the negative button or
        // a cancel resumes playback, and the positive button resets the helper and finishes.
        if (mVideoView != null) {
            if (mTargetState != STATE_PLAYBACK_COMPLETED) {
                pause();
            }

            DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            start();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            videoStreamingHelper.reset();
                            finish();
                            break;
                    }
                }
            };

            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    start();
                }
            };

            AlertUtils.showExitVideoAlert(this, dialogClick, cancelListener);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void start() {
        // The MediaPlayerControl methods forward to the current engine and keep mTargetState and
        // the subtitle loop in step with it.
        mPlayerEngine.start();
        mTargetState = STATE_PLAYING;
        if (mSubtitleHandler != null) {
            mSubtitleHandler.playSubtitles();
        }
    }

    @Override
    public void pause() {
        mPlayerEngine.pause();
        mTargetState = STATE_PAUSED;
        if (mSubtitleHandler != null) {
            mSubtitleHandler.pauseSubtitles();
        }
    }

    @Override
    public int getDuration() {
        return mPlayerEngine.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // After completion this reports the full duration, so saving and progress logging treat
        // the item as watched to the end.
        if (mTargetState == STATE_PLAYBACK_COMPLETED) {
            return getDuration();
        }

        return mPlayerEngine.getPlayingPosition();
    }

    @Override
    public void seekTo(int pos) {
        mPlayerEngine.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mPlayerEngine.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerEngine.getBufferPercentage();
    }

    /**
     * The overlay may always pause and seek in either direction.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void selectSubtitle(String language) {
        if (mSubtitleHandler != null) {
            mSubtitleHandler.selectLanguage(language);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Maps MediaPlayer buffering info to the spinner; returning false leaves the info
        // unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showProgress();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            hideProgress();
        }
        return false;
    }

    private void displaySubtitle(String subtitleText) {
        mSubtitleView.setText(subtitleText);
    }

    /**
     * Downloads and parses each subtitle track in the background, keyed by language. A track that
     * fails to download or parse is skipped, and if a language appears twice, the later track
     * wins.
     */
    private class DownloadSubtitleTask extends AsyncTask<TextStreamInfo, Void, Void> {
        private HashMap<String, SubtitleHelper> mSubtitleMap;

        @Override
        protected Void doInBackground(TextStreamInfo... params) {

            if (params != null && params.length > 0) {
                mSubtitleMap = new HashMap<>(params.length);

                for (TextStreamInfo stream : params) {
                    try {
                        InputStream is = HttpHelper.getInputStreamFromGetRequest(stream.getSrc(), null);
                        SubtitleHelper helper = new SubtitleHelper();
                        helper.parse(is);
                        mSubtitleMap.put(stream.getLanguage(), helper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // When at least one track parsed, any running loop is stopped and replaced. The user's
            // saved language, if there is one, is selected in both the overlay and the handler;
            // without one, the handler has no helper and shows nothing.
            if (mSubtitleMap != null && !mSubtitleMap.isEmpty()) {
                if (mSubtitleHandler != null) {
                    mSubtitleHandler.pauseSubtitles();
                }
                mSubtitleHandler = new SubtitleHandler(PlayVideoActivity.this, mSubtitleMap);
                String lang = UserDataHelper.getSubtitleLanguage();
                if (lang != null && !lang.isEmpty()) {
                    mMasterMediaController.setSubtitleLanguage(lang);
                    mSubtitleHandler.selectLanguage(lang);
                }
            }
        }
    }

    /**
     * Polls the playing position with message 0: each tick looks up the item at that position and
     * schedules the next tick. It is created on the UI thread in onPostExecute, so ticks run
     * there, and it holds the activity only weakly.
     */
    private static class SubtitleHandler extends Handler {
        /**
         * Delay in ms before checking again when no subtitle covers the current position.
         */
        private final int INTERVAL = 500;
        private WeakReference<PlayVideoActivity> mActivityRef;
        private Map<String, SubtitleHelper> mSubtitleMap;
        private SubtitleHelper mSubtitleHelper;

        private String mCurrentText;

        public SubtitleHandler(PlayVideoActivity activity, Map<String, SubtitleHelper> map) {
            mActivityRef = new WeakReference<>(activity);
            mSubtitleMap = map;
        }

        /**
         * Removes any pending tick before posting a new one, so only one loop runs, then clears
         * the shown text so the next tick redraws it.
         */
        public void playSubtitles() {
            pauseSubtitles();
            sendEmptyMessage(0);
            if (mActivityRef.get() != null) {
                mActivityRef.get().displaySubtitle("");
            }
            mCurrentText = null;
        }

        public void pauseSubtitles() {
            removeMessages(0);
        }

        public void selectLanguage(String lang) {
            pauseSubtitles();
            // A language with no parsed track gives null, and handleMessage then does nothing,
            // which turns subtitles off.
            mSubtitleHelper = mSubtitleMap.get(lang);
            playSubtitles();
        }

        @Override
        public void handleMessage(Message msg) {
            if (mSubtitleHelper == null || mActivityRef.get() == null) {
                return;
            }

            PlayVideoActivity activity = mActivityRef.get();

            // For example, at 61000 ms with an item lasting 3000 ms, its text is shown and the
            // next tick runs 3000 ms later; with no item, the view is cleared and checked again
            // after 500 ms.
            int pos = activity.getCurrentPosition();
            SubtitleHelper.SubtitleItem item = mSubtitleHelper.getTextAt(pos);
            if (item == null) {
                activity.displaySubtitle("");
                sendEmptyMessageDelayed(0, INTERVAL);
            } else {
                if (item.content != mCurrentText) {
                    activity.displaySubtitle(item.content);
                    mCurrentText = item.content;
                }

                // An item with INVALID_DURATION stops the loop until playSubtitles is called
                // again, for example by start or a completed seek.
                if (item.duration == SubtitleHelper.SubtitleItem.INVALID_DURATION) {
                    pauseSubtitles();
                } else {
                    sendEmptyMessageDelayed(0, item.duration);
                }
            }
        }
    }
}
