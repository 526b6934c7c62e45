/*
 * Implements PlayerEngine with methods that ignore their input. Getters return 0, false or null,
 * and every mutator is empty. Listeners are never stored, so no event is ever delivered. It can
 * stand in wherever a PlayerEngine is required but nothing should be played.
 */
package com.valroto.android.mediakit.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.valroto.android.mediakit.TrackInfo;
import com.garderio.media.common.presentation.model.SubtitleLink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dummy player engine that does nothing
 */
public class DummyPlayerEngine implements PlayerEngine
{

    @Override
    public int getVideoWidth()
    {
        return 0;
    }

    @Override
    public int getVideoHeight()
    {
        return 0;
    }

    @Override
    public boolean isPlaying()
    {
        return false;
    }

    @Override
    public VideoLink getCurrentPlayingVideoLink()
    {
        // null is returned even after setVideoURI, since no link is kept.
        return null;
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void setPlayerDrmCallback(OnDrmRequestCallback onDrmRequestCallback)
    {
    }

    @Override
    public void updateLinkOpenRights(VideoLink videoLink, boolean isRightAcquired, Map<String, String> optionalParams, Exception drmException)
    {
    }

    /**
     * The listener is discarded, so onEvent is never called on it.
     */
    @Override
    public void addPlayerEventListener(OnPlayerEventListener playerEventListener)
    {
    }

    @Override
    public void removePlayerEventListener(OnPlayerEventListener playerEventListener)
    {
    }

    @Override
    public void clearPlayerEventListener()
    {

    }

    @Override
    public void pause()
    {
    }

    @Override
    public void start()
    {
    }

    @Override
    public void stop()
    {

    }

    @Override
    public void release()
    {
    }

    @Override
    public void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData)
    {
    }

    @Override
    public void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData, Map<String, String> headers)
    {
    }

    @Override
    public void setSurface(Surface surface)
    {
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder)
    {
    }

    @Override
    public int getBufferPercentage()
    {
        return 0;
    }

    @Override
    public int getPlayingPosition()
    {
        return 0;
    }

    @Override
    public int getDuration()
    {
        // 0 is returned here, whereas AndroidMediaPlayerEngine returns UNDEFINED (-1) when no
        // duration is known.
        return 0;
    }

    @Override
    public void seekTo(int msec)
    {
    }

    @Override
    public void updateSurfaceSize(int surfaceWidth, int surfaceHeight)
    {
    }

    @Override
    public void setSelectedTrack(int trackType, TrackInfo trackInfo)
    {
    }

}
