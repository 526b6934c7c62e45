/*
 * Holds the current video link, subtitles and headers, and asks listeners for playback rights
 * before a subclass may open the video. setVideoURI stores the link, clears the rights flag and
 * emits a rights request event. The answer comes back through updateLinkOpenRights, which either
 * hands its params to openVideo or emits a playing error. resume asks again only while no reply
 * has arrived for the current link. stop and release clear that flag, and release also drops all
 * listeners and the surface and display.
 */
package com.valroto.android.mediakit.player;

import android.os.Bundle;

import com.valroto.android.mediakit.logger.Logger;
import com.valroto.android.mediakit.player.exception.DrmInfoRequestFailedException;
import com.garderio.media.common.presentation.model.SubtitleLink;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SimplePlayerEngine implements PlayerEngine {

    /**
     * Adds are not checked, so null and duplicate entries can be stored.
     */
    private List<OnPlayerEventListener> onPlayerEventListeners = new ArrayList<>();

    protected VideoLink videoLink;
    protected LinkedHashMap<String, SubtitleLink> subtitleData;

    protected Map<String, String> headers;

    protected OnDrmRequestCallback onDrmRequestCallback;

    /**
     * True once a rights reply for the current link arrived, success or failure; while true,
     * resume() asks for no rights again. An engine that cannot open the video yet clears it.
     */
    protected boolean isInitialRightRequested = false;

    protected Logger logger;

    public SimplePlayerEngine(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData) {
        // Passes null headers, so headers from an earlier call are replaced.
        setVideoURI(videoLink, subtitleData, null);
    }

    @Override
    public void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData, Map<String, String> headers) {
        this.videoLink = videoLink;
        this.subtitleData = subtitleData;
        this.headers = headers;
        // Cleared before the request is made, so a new link always gets a rights request, even if
        // the previous link already got its reply.
        isInitialRightRequested = false;

        requestRightsBeforePlaying(videoLink, headers);
    }

    @Override
    public VideoLink getCurrentPlayingVideoLink() {
        return videoLink;
    }

    @Override
    public void resume() {
        // Re-sends the request with the stored link and headers; it does nothing when no link is
        // set or a reply has already arrived.
        requestRightsBeforePlaying(videoLink, headers);
    }

    @Override
    public void stop() {
        logger.d("On player engine stop %s", this);
        // Clearing the flag makes the next resume ask for rights again.
        isInitialRightRequested = false;
    }

    @Override
    public void release() {
        logger.d("On player engine release %s", this);
        // Done before the surface and display are reset, so any events raised after this point
        // reach no listener.
        clearPlayerEventListener();
        isInitialRightRequested = false;

        setSurface(null);
        setDisplay(null);
    }

    private void requestRightsBeforePlaying(VideoLink videoLink, Map<String, String> headers) {
        // A null link sends nothing, and so does a link whose reply has already arrived.
        if (videoLink != null && !isInitialRightRequested) {
            Bundle info = new Bundle();
            // The link travels in the bundle as a Serializable under KEY_VIDEO_URL, so listeners
            // can identify it in their reply.
            info.putSerializable(KEY_VIDEO_URL, videoLink);
            emitInfoEvent(EVENT_REQUEST_LINK_RIGHT, info);
        }
    }

    protected void emitEvent(String eventName, Bundle eventExtraData, Exception error) {
        logger.d("%s Emit event %s extras:%s %s", this, eventName, eventExtraData, onPlayerEventListeners);
        // Called in order of addition; a listener added twice is called twice, and null entries
        // are skipped. A copy is walked, so a listener may add, remove or release while it runs.
        for (OnPlayerEventListener playerEventListener : new ArrayList<>(onPlayerEventListeners)) {
            if (playerEventListener != null) {
                playerEventListener.onEvent(eventName, this, eventExtraData, error);
            }
        }
    }

    protected void emitInfoEvent(String eventName, Bundle eventExtraData) {
        // Info events always carry a null error.
        emitEvent(eventName, eventExtraData, null);
    }

    protected void emitError(Bundle eventExtraData, Exception error) {
        // All errors share one event name and differ only in extras and exception.
        emitEvent(EVENT_PLAYING_ERROR, eventExtraData, error);
    }

    @Override
    public void addPlayerEventListener(OnPlayerEventListener playerEventListener) {
        onPlayerEventListeners.add(playerEventListener);
    }

    @Override
    public void removePlayerEventListener(OnPlayerEventListener playerEventListener) {
        onPlayerEventListeners.remove(playerEventListener);
    }

    @Override
    public void clearPlayerEventListener() {
        onPlayerEventListeners.clear();
    }

    @Override
    public void updateLinkOpenRights(VideoLink videoLink, boolean acquired, Map<String, String> params, Exception error) {
        logger.d("%s Update link rights %s %b params:%s exception:%s", this, videoLink, acquired, params, error);
        // Replies for any other link are ignored, for example a late reply for link A that arrives
        // after setVideoURI has switched to link B.
        if (videoLink.equals(this.videoLink)) {
            // Set for failure too, so that resume does not keep asking for rights after a denial.
            isInitialRightRequested = true;
            if (acquired) {
                openVideo(params);
            } else {
                // The cause is wrapped, and the event carries no extras.
                emitError(null, new DrmInfoRequestFailedException(error));
            }
        }
    }

    @Override
    public void setPlayerDrmCallback(OnDrmRequestCallback onDrmRequestCallback) {
        // Only stored here; this class never reads it.
        this.onDrmRequestCallback = onDrmRequestCallback;
    }

    /**
     * Called only after rights are acquired for the current link, and receives the params from the
     * reply.
     */
    protected abstract void openVideo(Map<String, String> params);

}
