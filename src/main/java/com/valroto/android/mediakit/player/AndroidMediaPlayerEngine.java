/*
 * Drives Android's MediaPlayer behind the PlayerEngine interface, keeping two state codes:
 * mCurrentState is where the player actually is, and mTargetState is what the caller last asked
 * for. openVideo runs only once a video link and a Surface or SurfaceHolder are both present. It
 * replaces any old player, wires every listener, and prepares asynchronously. onPrepared and
 * updateSurfaceSize then start playback if the target is PLAYING. A seek requested before the
 * player is ready is parked in mSeekWhenPrepared and applied when playback starts. Lifecycle
 * changes are reported through the inherited emitInfoEvent and emitError.
 */
package com.valroto.android.mediakit.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.valroto.android.mediakit.TrackInfo;
import com.valroto.android.mediakit.logger.Logger;
import com.garderio.media.common.presentation.model.SubtitleLink;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An engine using default Android MediaPlayer
 */
public class AndroidMediaPlayerEngine extends SimplePlayerEngine implements PlayerEngine
{

    /**
     * These codes are compared only for equality and logged with %d. Their numeric order carries
     * no meaning in this class.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Context context;

    /**
     * mCurrentState moves with the real player. mTargetState records the caller's intent, and
     * release(false) keeps it, so a start requested before a new player is prepared still takes
     * effect.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    // All the stuff we need for playing and showing a video
    private Surface surface;
    /**
     * openVideo needs at least one of surface or surfaceHolder. When both are set, surface is
     * used.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer = null;
    private int videoWidth;
    private int videoHeight;
    /**
     * These are written only by updateSurfaceSize. onPrepared waits for both to be positive before
     * starting a video that has a size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * These are false until the first onPrepared and then set to true. No code in this class sets
     * them back.
     */
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;
    /**
     * This is reset to 0 in openVideo, updated by the buffering listener and returned only while a
     * player exists.
     */
    private int mCurrentBufferPercentage;
    /**
     * 0 means no seek is pending. seekTo stores a value here when the player is not ready or the
     * duration is not positive. A seek that is actually issued clears it, and so does setVideoURI.
     */
    private int mSeekWhenPrepared;  // recording the seek position while preparing
    /**
     * 0 means no session is known yet. The first id obtained is cached and then set on every later
     * player that openVideo creates.
     */
    private int mAudioSession;

    /**
     * This constructor takes the logger directly. The public constructor reads it from
     * PlayerWidgetConfiguration instead.
     */
    AndroidMediaPlayerEngine(Context context, @NonNull Logger logger)
    {
        super(logger);

        // maintain the reference of context
        this.context = context;

        // Init all defaults
        initVideoView();
    }

    /**
     * Create new instance of video player
     *
     * @param context context used for the media player and audio service
     */
    public AndroidMediaPlayerEngine(Context context)
    {
        // PlayerWidgetConfiguration.getLogger throws a RuntimeException if
        // PlayerWidgetConfiguration.init has not been called first.
        this(context, PlayerWidgetConfiguration.getLogger());
    }

    /**
     * Initializing all required state flags
     */
    private void initVideoView()
    {
        videoWidth = 0;
        videoHeight = 0;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    @Override
    public void setVideoURI(VideoLink videoLink, LinkedHashMap<String, SubtitleLink> subtitleData, Map<String, String> headers)
    {
        // The pending seek is cleared before super.setVideoURI so a new video does not inherit the
        // previous video's parked position.
        mSeekWhenPrepared = 0;
        super.setVideoURI(videoLink, subtitleData, headers);
    }

    /**
     * Method handling media player is playing the video.
     */
    @Override
    protected void openVideo(Map<String, String> optionalParams)
    {
        logger.d("Open video %s surfaceHolder:%s surface:%s", videoLink, surfaceHolder, surface);

        // Without a link or any surface, nothing is created or released here. The method simply
        // returns.
        if ((videoLink == null) || (surfaceHolder == null && surface == null)) {
            // not ready for playback just yet, will try again later
            isInitialRightRequested = false;
            return;
        }
        // Tell the music playback service to pause
        release(false);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested with a null listener. release and stop give it up with
        // abandonAudioFocus(null).
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try
        {
            mediaPlayer = new MediaPlayer();

            // Reusing the cached session id keeps the same audio session across successive
            // players.
            if (mAudioSession != 0)
            {
                mediaPlayer.setAudioSessionId(mAudioSession);
            }
            else
            {
                mAudioSession = mediaPlayer.getAudioSessionId();
            }
            // All listeners are attached before prepareAsync so that no prepared, error or size
            // callback is missed.
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnInfoListener(mInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);

            if (surface != null)
            {
                mediaPlayer.setSurface(surface);
            }
            else if (surfaceHolder != null)
            {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            mCurrentBufferPercentage = 0;
            // The headers field is inherited and is sent with the requests for this URI.
            mediaPlayer.setDataSource(context, Uri.parse(videoLink.getVideoUrl()), headers);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns immediately. The move from PREPARING to PREPARED happens later
            // in mPreparedListener.
            mediaPlayer.prepareAsync();

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = STATE_PREPARING;
            emitInfoEvent(EVENT_PREPARING, null);


        }
        catch (IOException ex)
        {
            // Both failure paths end in ERROR and report through the error listener with
            // MEDIA_ERROR_UNKNOWN. mediaPlayer stays non-null, but isInPlaybackState is false in
            // ERROR.
            logger.w(ex, null);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        catch (IllegalArgumentException ex)
        {
            logger.w(ex, "Unable to open content %s", videoLink);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * OnSeekCompleteListener. triggered when seek operation is completed
     */
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            emitInfoEvent(EVENT_SEEK_COMPLETE, null);
        }

    };

    /**
     * OnSizeChangeListerner. Changes all information related to the current video
     * size and emit a video size changed event
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener()
    {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
            // The size is read back from the player rather than from the callback arguments, then
            // published under KEY_VIDEO_WIDTH and KEY_VIDEO_HEIGHT.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            Bundle extras = new Bundle();
            extras.putInt(PlayerEngine.KEY_VIDEO_WIDTH, videoWidth);
            extras.putInt(PlayerEngine.KEY_VIDEO_HEIGHT, videoHeight);
            emitInfoEvent(EVENT_VIDEO_SIZE_CHANGED, extras);
        }

    };

    /**
     * OnPreparedListener, start the actual playing if possible
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener()
    {

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // When a video has a size, playback waits for a known surface size. For example, with
            // a 1280x720 video and a surface of 0x0 nothing starts here; a later
            // updateSurfaceSize(1080, 608) calls startPlayingIfPossible and starts it. A width or
            // height of 0 skips that wait.
            mCurrentState = STATE_PREPARED;

            // Get the capabilities of the player for this stream
            canPause = canSeekBack = canSeekForward = true;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            emitInfoEvent(EVENT_PREPARED, null);

            if (videoWidth != 0 && videoHeight != 0)
            {
                logger.d("onPrepared sw:%d sh:%d vw:%d vh:%d currentState:%d targetState:%d", surfaceWidth, surfaceHeight, videoWidth, videoHeight, mCurrentState, mTargetState);

                if (surfaceWidth > 0 && surfaceHeight > 0 && mTargetState == STATE_PLAYING)
                {
                    startPlayingIfPossible();
                }

            }
            else
            {
                if (mTargetState == STATE_PLAYING)
                {
                    start();
                }

            }
        }
    };

    /**
     * Start playing the video (if possible)
     */
    private void startPlayingIfPossible()
    {
        // Only a caller's start (target PLAYING) in PREPARED, PLAYBACK_COMPLETED or ERROR gets past
        // this check. In ERROR, the calls below only record the seek and the target state.
        logger.d("Start playing if possible currentState:%d targetState:%d", mCurrentState, mTargetState);

        if (mTargetState != STATE_PLAYING || mCurrentState == STATE_PLAYING || mCurrentState == STATE_PREPARING || mCurrentState == STATE_IDLE || mCurrentState == STATE_PAUSED)
        {
            return;
        }

        // A parked seek is issued before start(). start() seeks again only if the value stayed
        // above 0, which happens when the duration was not yet positive.
        if (mSeekWhenPrepared != 0)
        {
            seekTo(mSeekWhenPrepared);
        }

        start();
    }

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // Setting the target to COMPLETED stops startPlayingIfPossible from restarting
                    // playback. isInPlaybackState stays true, so an explicit start() still
                    // replays.
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    emitInfoEvent(EVENT_PLAYBACK_FINISHED, null);
                }
            };

    private MediaPlayer.OnInfoListener mInfoListener =
            new MediaPlayer.OnInfoListener()
            {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra)
                {
                    // Only buffering start, buffering end and video-rendering start are turned
                    // into engine events. Other codes are only logged. Returning true marks every
                    // code as handled.
                    logger.d("onInfo listener what:%d extra:%d", what, extra);
                    String internalWhat = null;

                    switch (what)
                    {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            internalWhat = EVENT_BUFFERING_START;
                            break;

                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            internalWhat = EVENT_BUFFERING_END;
                            break;

                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            internalWhat = EVENT_START_PLAYING;
                            break;

                    }

                    if (internalWhat != null)
                    {
                        emitInfoEvent(internalWhat, null);
                    }

                    return true;
                }
            };

    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err)
                {
                    // Returning true stops MediaPlayer from going on to call the completion
                    // listener after an error. The framework error code is passed to listeners
                    // under KEY_ERROR_CODE.
                    logger.w("onError: frameworkError:%d implementError:%d", framework_err, impl_err);
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;

                    // Always report error
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt(KEY_ERROR_CODE, framework_err);
                    emitError(errorBundle, null);

                    return true;
                }
            };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener()
            {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent)
                {
                    mCurrentBufferPercentage = percent;
                }
            };

    /**
     * Release the media player in any state
     */
    private void release(boolean cleartargetstate)
    {
        // With no player, this method does nothing and emits no event. cleartargetstate is true
        // only from the public release(); openVideo and suspend pass false.
        if (mediaPlayer != null)
        {
            mediaPlayer.reset();
            mediaPlayer.setSurface(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;

            if (cleartargetstate)
            {
                mTargetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);

            emitInfoEvent(EVENT_STOPPED, null);
        }

    }

    @Override
    public void start()
    {
        // In PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED, the player starts at once. In any
        // other state, only the target is set. For example, start() during PREPARING sets the
        // target to PLAYING, and onPrepared starts playback later.
        logger.d("start: " + mTargetState + " " + isInPlaybackState() + " " + mCurrentState);
        if (isInPlaybackState())
        {
            mediaPlayer.start();

            if (mSeekWhenPrepared > 0)
            {
                seekTo(mSeekWhenPrepared);
            }

            mCurrentState = STATE_PLAYING;
            emitInfoEvent(EVENT_START_PLAYING, null);
        }

        mTargetState = STATE_PLAYING;
    }

    @Override
    public void stop()
    {
        // Unlike release(true), this skips reset and does not detach the surface or display. It
        // clears both states to IDLE.
        super.stop();
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            emitInfoEvent(EVENT_STOPPED, null);
        }

    }

    @Override
    public void release()
    {
        // super.release runs before the player is torn down and the target state is cleared.
        super.release();

        logger.d("Release player");
        release(true);
    }

    @Override
    public void setSurface(Surface surface)
    {
        logger.d("Set surface " + surface);
        // A null surface only clears the stored reference; the current player is not touched. A
        // non-null surface calls the inherited resume.
        this.surface = surface;

        if (surface != null)
        {
            resume();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder)
    {
        logger.d("Set surface holder " + surfaceHolder);
        this.surfaceHolder = surfaceHolder;

        if (surfaceHolder != null)
        {
            resume();
        }
    }


    @Override
    public void pause()
    {
        // A prepared player that is not actually playing stays as it is. The target is still set
        // to PAUSED, so a pending prepare will not start on its own.
        if (isInPlaybackState())
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                emitInfoEvent(EVENT_PAUSED, null);
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * The player is released but the target state is kept, like the reopen path in openVideo.
     */
    public void suspend()
    {
        release(false);
    }

    @Override
    public int getDuration()
    {
        if (isInPlaybackState())
        {
            return mediaPlayer.getDuration();
        }

        // UNDEFINED is -1 and is returned until the player leaves PREPARING.
        return UNDEFINED;
    }

    @Override
    public void updateSurfaceSize(int surfaceWidth, int surfaceHeight)
    {
        this.surfaceHeight = surfaceHeight;
        this.surfaceWidth = surfaceWidth;
        // This is the second trigger for auto-start, alongside onPrepared. It does nothing unless
        // the target is PLAYING and the player is prepared.
        startPlayingIfPossible();
    }

    @Override
    public void setSelectedTrack(int trackType, TrackInfo trackInfo)
    {
        // NO-OP for android media player
    }

    @Override
    public void seekTo(int msec)
    {
        // Three cases apply. When not ready, the position is parked. When ready but the duration
        // is not positive, it is also parked. Otherwise it seeks and clears the parked value. For
        // example, seekTo(30000) during PREPARING parks 30000, and start() after prepare issues
        // it.
        if (isInPlaybackState())
        {
            if (mediaPlayer.getDuration() > 0)
            {
                mediaPlayer.seekTo(msec);
                mSeekWhenPrepared = 0;
                emitInfoEvent(EVENT_SEEKING, null);
            }
            else
            {
                // duration not known yet, remember the position for later
                mSeekWhenPrepared = msec;
            }

        }
        else
        {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public int getVideoWidth()
    {
        return videoWidth;
    }

    @Override
    public int getVideoHeight()
    {
        return videoHeight;
    }

    @Override
    public boolean isPlaying()
    {
        // The state check comes first, so mediaPlayer.isPlaying is never called on a null player.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage()
    {
        if (mediaPlayer != null)
        {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public int getPlayingPosition()
    {
        if (isInPlaybackState())
        {
            // Before the player is prepared, 0 is reported rather than UNDEFINED.
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Decide whether this player is in playback state or not
     */
    private boolean isInPlaybackState()
    {
        // This is true only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live
        // player.
        return (mediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public boolean canPause()
    {
        return canPause;
    }

    public boolean canSeekBackward()
    {
        return canSeekBack;
    }

    public boolean canSeekForward()
    {
        return canSeekForward;
    }

    public int getAudioSessionId()
    {
        // With no session yet, a temporary MediaPlayer is created just to obtain an id and is then
        // released. openVideo applies the cached id to the next real player.
        if (mAudioSession == 0)
        {
            MediaPlayer player = new MediaPlayer();
            mAudioSession = player.getAudioSessionId();
            player.release();
        }
        return mAudioSession;
    }

    protected Context getContext()
    {
        return context;
    }

}
