package com.valroto.android.mediakit.player;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.valroto.android.mediakit.TrackInfo;
import com.valroto.android.mediakit.player.drm.DrmRequest;
import com.valroto.android.mediakit.player.drm.DrmResponse;
import com.garderio.media.common.presentation.model.SubtitleLink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controlling the real media player. So that different video player engine can be incorporated into the
 * library
 */
public interface PlayerEngine
{
    // Internal player events
    @StringDef({EVENT_ENGINE_INITIALIZED, EVENT_START_PLAYING, EVENT_BUFFERING_START, EVENT_BUFFERING_END, EVENT_PLAYBACK_FINISHED,
            EVENT_STOPPED, EVENT_VIDEO_SIZE_CHANGED, EVENT_REQUEST_LINK_RIGHT,
            EVENT_PLAYING_ERROR, EVENT_PREPARED, EVENT_PREPARING, EVENT_BUFFER_UPDATED, EVENT_PAUSED,
            EVENT_SEEK_COMPLETE, EVENT_SEEKING, EVENT_CUE_UPDATE, EVENT_TRACK_UPDATE})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerEngineEvent
    {
    }

    int UNDEFINED = -1;

    // Different player mode
    int VIDEO_MODE = 2;             // Video mode
    int AUDIO_MODE_ONLY = 1;        // Audio only

    @IntDef({VIDEO_MODE, AUDIO_MODE_ONLY})
    @interface PlayerEngineMode
    {
    }

    // Track type
    int VIDEO_TRACK = 1;
    int AUDIO_TRACK = 2;
    int TEXT_TRACK = 3;

    // Metadata keys to retrieve stuff from player engine
    String KEY_CURRENT_PLAYING_LINK = "key-current-playing-link";
    /**
     * Bundle keys used in event extras. AndroidMediaPlayerEngine puts KEY_VIDEO_WIDTH and
     * KEY_VIDEO_HEIGHT in EVENT_VIDEO_SIZE_CHANGED, and the framework error code under
     * KEY_ERROR_CODE.
     */
    String KEY_VIDEO_WIDTH = "key-video-width";
    String KEY_VIDEO_HEIGHT = "key-video-height";
    String KEY_ERROR_CODE = "key-error-code";
    String KEY_VIDEO_URL = "key-video-url";
    String KEY_CUE_LINES = "cue-lines";
    String KEY_TRACK_INFOS = "track-infos";

    /**
     * Values used for the trackType argument of setSelectedTrack(). The SOURCE retention means
     * only lint enforces the range.
     */
    @IntDef({VIDEO_TRACK, AUDIO_TRACK, TEXT_TRACK})
    @Retention(RetentionPolicy.SOURCE)
    @interface TrackType
    {
    }

    // Event for when player engine is initialized
    String EVENT_ENGINE_INITIALIZED = "initialized";
    // Event for when the preparation of engine has started
    String EVENT_PREPARING = "preparing";
    // Event for when engine finished prepare
    String EVENT_PREPARED = "prepared";
    // Event for when engine start playing
    String EVENT_START_PLAYING = "playing";
    // Buffering has started
    String EVENT_BUFFERING_START = "buffering_start";
    // Buffering has ended
    String EVENT_BUFFERING_END = "buffering_end";
    // Player was paused
    String EVENT_PAUSED = "paused";
    // The player engine is stopped
    String EVENT_STOPPED = "stopped";
    // For when engine detects an error
    String EVENT_PLAYING_ERROR = "error_occured";
    // Event for when bitrate/video resolution is changed
    String EVENT_VIDEO_SIZE_CHANGED = "video_size_changed";
    // Playback finished to the end of media stream
    String EVENT_PLAYBACK_FINISHED = "playback_finished";
    // Event for when a new request link rights event must be emitted
    String EVENT_REQUEST_LINK_RIGHT = "request_link_right";
    // For updating the buffering status of the player
    String EVENT_BUFFER_UPDATED = "buffer_updated";
    // Seeking by user and also seek complete
    String EVENT_SEEKING = "seeking";
    /**
     * EVENT_SEEKING is emitted when a seek is actually issued, not when it is deferred.
     * EVENT_SEEK_COMPLETE follows when the player finishes it.
     */
    String EVENT_SEEK_COMPLETE = "seek_completed";
    // Updating embedded subtitle lines for the current playing positional
    String EVENT_CUE_UPDATE = "update_embedded_cue";
    String EVENT_TRACK_UPDATE = "update_tracks";

    /**
     * Similar to {@link #setVideoURI(VideoLink, LinkedHashMap)}, this method allows you to set headers that will be attached
     * to every HTTP request when you obtain/download content
     * @param videoLink Video link object contains necessary information about the video link to be played
     * @param subtitleData Subtitles for the video (can be empty)
     * @param headers headers to be attached to every HTTP request
     */
    void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData, Map<String, String> headers);

    /**
     * Launch the player engine with the designated link object (plus the optional subtitles for the video)
     * @param videoLink Video link object contains necessary information about the video link to be played
     * @param subtitleData Subtitles for the video (can be empty)
     */
    void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData);


    /**
     * Start playing
     */
    void start();

    /**
     * Pause the playback
     */
    void pause();

    /**
     * Stop the playback - this basically is more destructive than just zeroing position.
     * Basically instead, this will release the player engine connection as well.
     */
    void stop();

    /**
     * Release the player engine.
     */
    void release();

    /**
     * Set surface that this player engine attaches to the view for playing
     * @param surface Surface object
     */
    void setSurface(Surface surface);

    /**
     * Set surface holder (for playing)
     * @param surfaceHolder SurfaceHolder object that exist in the application screen
     */
    void setDisplay(SurfaceHolder surfaceHolder);

    /**
     * Set observer for any events to this player engine
     * @param playerEventListener an observer object intercepting any player events occured
     */
    void addPlayerEventListener(OnPlayerEventListener playerEventListener);

    /**
     * Listeners are matched by the instance that was added.
     */
    void removePlayerEventListener(OnPlayerEventListener playerEventListener);

    void clearPlayerEventListener();

    /**
     * Get current buffering percentage (e.g. 10%, 50% or 80% etc)
     */
    int getBufferPercentage();

    /**
     * Get current playing positional for the player engine
     */
    int getPlayingPosition();

    /**
     * Get duration of the stream. Depends on VOD or Live, the result may differ
     */
    int getDuration();

    /**
     * Tells the engine to seek to a certain position of the stream
     * @param msec the position to seek to, in milliseconds (starts from 0)
     */
    void seekTo(int msec);

    /**
     * Update surface size for the view
     * @param surfaceWidth Width in px
     * @param surfaceHeight Height in px
     */
    void updateSurfaceSize(int surfaceWidth, int surfaceHeight);

    /**
     * Change the track selected for the player e.g. We need to change subtitle language
     * @param trackType Which track type
     * @param trackInfo Track info object
     */
    void setSelectedTrack(@TrackType int trackType, TrackInfo trackInfo);

    /**
     * Set a DRM callback for acquiring the DRM rights to the media
     * @param onDrmRequestCallback a callback which will be called from the drm engine
     */
    void setPlayerDrmCallback(OnDrmRequestCallback onDrmRequestCallback);

    /**
     * Resume playing - this usually happens when the application is back in
     * foreground state (e.g. user turn back the app)
     */
    void resume();

    /**
     * Get current video width
     */
    int getVideoWidth();

    /**
     * Get current video height
     */
    int getVideoHeight();

    /**
     * Incase DRM engine request links rights, it calls this once the request is
     * completed (for whether failed or success)
     * @param videoLink Video link object with updated settings
     * @param isRightAcquired Acquired or nots
     * @param optionalParams Any extra param required when updating the link
     * @param drmException The exception object should DRM right not acquired
     */
    void updateLinkOpenRights(VideoLink videoLink,
                              boolean isRightAcquired,
                              Map<String, String> optionalParams,
                              Exception drmException);

    /**
     * Is engine playing now?
     */
    boolean isPlaying();


    /**
     * Get engine current video link
     */
    VideoLink getCurrentPlayingVideoLink();

    /**
     * Interface providing DRM request callback method
     */
    interface OnDrmRequestCallback
    {
        /**
         * Call this to issue the actual DRM rights acquirment
         * @param drmRequest the DRM request to be executed
         * @return a DRM response containing whether it is successful or unsuccessful
         */
        DrmResponse onDrmRequestExecuted(DrmRequest drmRequest);
    }

    /**
     * Interface providing listener observation data
     */
    interface OnPlayerEventListener
    {
        /**
         * Handle event got emitted
         *
         * @param eventName event name
         * @param player current player engine
         * @param bundle extra data
         * @param exception error that occurred, if any
         */
        void onEvent(String eventName, PlayerEngine player, Bundle bundle, Exception exception);
    }
}
