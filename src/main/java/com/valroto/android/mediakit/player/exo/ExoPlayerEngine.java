/*
 * Drives an ExoPlayer behind the SimplePlayerEngine contract. openVideo stops current playback,
 * picks the first builder that accepts the link URI, creates the player once and has that builder
 * build renderers, whose result comes back through onRendererBuilt or onRendererErrors.
 * onRendererBuilt prepares the player and replays a start or seek asked for before the player
 * existed, which are kept in shouldPlayImmediately and seekWhenPrepared. The surface lives in a
 * field, and pushSurface hands it to the video renderer once renderer and player both exist.
 * Player, codec and DRM callbacks become info events or errors, and DRM provisioning and key
 * requests go to onDrmRequestCallback.
 */
package com.valroto.android.mediakit.player.exo;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.valroto.android.mediakit.TrackInfo;
import com.valroto.android.mediakit.logger.Logger;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;
import com.valroto.android.mediakit.player.SimplePlayerEngine;
import com.valroto.android.mediakit.player.drm.DrmRequest;
import com.valroto.android.mediakit.player.drm.DrmResponse;
import com.valroto.android.mediakit.player.exo.builder.TrackRendererBuilder;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ExoPlayerEngine extends SimplePlayerEngine implements IExoPlayerEngine, ExoPlayer.Listener {

    /**
     * Builders tried in list order by buildRendererForLink; a null or empty list makes every open
     * emit an error.
     */
    private List<? extends TrackRendererBuilder> trackRendererBuilderList;
    /**
     * Builder whose renderer build is running or done; stop and release call cancel on it and
     * clear this field.
     */
    private TrackRendererBuilder currentTrackRendererBuilder;

    /**
     * Created on the first link that some builder accepts and reused across later opens; only
     * release sets it back to null.
     */
    private ExoPlayer exoPlayer;
    /**
     * Taken from the built renderers in onRendererBuilt; until then pushSurface does nothing.
     */
    private TrackRenderer videoRenderer;
    /**
     * Handed to every renderer build together with the player's playback looper.
     */
    private Handler mainHandler;

    private Surface surface;
    /**
     * Last size reported to onVideoSizeChanged; both stay 0 until the first report.
     */
    private int videoWidth, videoHeight;

    /**
     * Seek position in milliseconds asked for while no player existed; onRendererBuilt replays it
     * only when above 0, so a pending seek to 0 counts as none.
     */
    private int seekWhenPrepared = 0;
    /**
     * True when start came before the player existed; onRendererBuilt then calls start again, and
     * pause, stop and release clear it.
     */
    private boolean shouldPlayImmediately = false;

    /**
     * Bounds of the available range in microseconds, index 0 the start and 1 the end, kept between
     * calls.
     */
    private long[] availableRangeValuesUs;

    /**
     * Must run on a thread that has a Looper, because the no-argument Handler binds to the
     * constructing thread's Looper; the public constructor supplies the logger from
     * PlayerWidgetConfiguration.
     */
    ExoPlayerEngine(List<? extends TrackRendererBuilder> builders, @NonNull Logger logger) {
        super(logger);
        this.trackRendererBuilderList = builders;
        mainHandler = new Handler();
    }

    public ExoPlayerEngine(List<? extends TrackRendererBuilder> builders) {
        this(builders, PlayerWidgetConfiguration.getLogger());
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, not actual output, so this is true while buffering or
        // before preparation finishes.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }


    @Override
    protected void openVideo(Map<String, String> optionalParams) {
        logger.d("Open video " + this.surface + " " + this.videoLink + " " + exoPlayer);
        // Without both a surface and a link nothing is opened, the current player is left as it
        // is, and isInitialRightRequested is reset.
        if (surface == null || videoLink == null) {
            isInitialRightRequested = false;
            return;
        }
        // Stopping first stops the old player and cancels the old builder before a new build
        // begins.
        stop();
        buildRendererForLink(optionalParams);
    }

    private void buildRendererForLink(Map<String, String> optionalParams) {
        if (trackRendererBuilderList == null || trackRendererBuilderList.isEmpty()) {
            emitError(null, new IOException("Cannot find any renderer that can play the requested link"));
            return;
        }
        // The first builder that accepts the URI wins; the rest are not tried. When none accepts
        // it, the same error as for an empty list is emitted.
        for (TrackRendererBuilder builder : trackRendererBuilderList) {
            Uri linkUri = Uri.parse(videoLink.getVideoUrl());
            if (builder.canHandleUri(linkUri, headers)) {
                // Created with RENDERER_COUNT renderer slots and this engine as its listener;
                // later opens reuse it after stop.
                if (exoPlayer == null) {
                    exoPlayer = ExoPlayer.Factory.newInstance(TrackRendererBuilder.RENDERER_COUNT);
                    exoPlayer.addListener(this);
                }
                // EVENT_PREPARING goes out before the build starts; completion is reported later
                // through onRendererBuilt or onRendererErrors.
                emitInfoEvent(EVENT_PREPARING, null);
                // Stored before building so stop and release can cancel this build while it runs.
                currentTrackRendererBuilder = builder;
                builder.buildRenderers(linkUri, this, exoPlayer.getPlaybackLooper(), mainHandler, optionalParams);
                return;
            }
        }
        emitError(null, new IOException("Cannot find any renderer that can play the requested link"));
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        // Also clears a pending start, so pausing before the player exists cancels an earlier
        // start call.
        shouldPlayImmediately = false;
    }

    @Override
    public void start() {
        logger.d("Start playing " + exoPlayer);
        // Once the player exists, even before its renderers are built, play-when-ready is set on
        // it directly; otherwise the request waits in shouldPlayImmediately.
        if (exoPlayer != null) {
            shouldPlayImmediately = false;
            exoPlayer.setPlayWhenReady(true);
        } else {
            shouldPlayImmediately = true;
        }
    }

    @Override
    public void stop() {
        super.stop();
        logger.d("Exo player stop " + exoPlayer);
        // The player is stopped but kept for reuse; EVENT_STOPPED is emitted only when a player
        // exists.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.setPlayWhenReady(false);
            shouldPlayImmediately = false;
            emitInfoEvent(EVENT_STOPPED, null);
        }
        if (currentTrackRendererBuilder != null) {
            currentTrackRendererBuilder.cancel();
            currentTrackRendererBuilder = null;
        }
    }

    @Override
    public void release() {
        // After release the next open creates a new player; pending start and seek are dropped as
        // well so they do not carry over to it.
        super.release();
        logger.d("Exo player release " + exoPlayer);
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            // The field is cleared first so pushSurface sends null to the video renderer, and it
            // waits for that message to be handled.
            surface = null;
            pushSurface(true);
            exoPlayer = null;
            emitInfoEvent(EVENT_STOPPED, null);
        }
        if (currentTrackRendererBuilder != null) {
            currentTrackRendererBuilder.cancel();
            currentTrackRendererBuilder = null;
        }
        shouldPlayImmediately = false;
        seekWhenPrepared = 0;
    }


    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        logger.d("Set surface %s", surface);
        if (surface != null) {
            pushSurface(false);
            resume();
        } else {
            // A destroyed surface is taken from the video renderer before this returns.
            pushSurface(true);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder clears the surface exactly as setSurface(null) does.
        if (sh != null) {
            setSurface(sh.getSurface());
        } else {
            setSurface(null);
        }
    }

    @Override
    public void updateSurfaceSize(int width, int height) {
        //UNSUPPORTED
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer != null ? exoPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public int getPlayingPosition() {
        // Milliseconds narrowed to int; 0 before the player exists.
        return exoPlayer != null ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // UNDEFINED before the player exists, else the player's duration in milliseconds narrowed
        // to int.
        return exoPlayer != null ? (int) exoPlayer.getDuration() : UNDEFINED;
    }

    @Override
    public void seekTo(int progress) {
        // With a player the seek runs at once and any pending seek is cleared; without one it is
        // kept, e.g. seekTo(30000) before open makes onRendererBuilt call seekTo(30000).
        if (exoPlayer != null) {
            logger.d("Seek to %d", progress);
            exoPlayer.seekTo(progress);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = progress;
        }
    }

    @Override
    public void setSelectedTrack(int index, TrackInfo trackInfo) {
        // The track type doubles as the renderer index, as in collectTracksAndNotify; a null
        // trackInfo selects track -1 on renderer index, which turns that renderer off in
        // ExoPlayer. Without a player the call is ignored.
        if (exoPlayer != null) {
            if (trackInfo != null) {
                int rendererIndex = trackInfo.getTrackType();
                int trackIndex = trackInfo.getTrackIndex();
                exoPlayer.setSelectedTrack(rendererIndex, trackIndex);
            } else {
                exoPlayer.setSelectedTrack(index, -1);
            }
        }
    }

    @Override
    public void onRendererBuilt(TrackRenderer[] trackRenderers) {
        // Expects at least RENDERER_COUNT slots since each one is read; the filled array is what
        // prepare receives.
        for (int i = 0; i < TrackRendererBuilder.RENDERER_COUNT; i++) {
            if (trackRenderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                trackRenderers[i] = new DummyTrackRenderer();
            }
        }

        videoRenderer = trackRenderers[VIDEO_TRACK];
        emitInfoEvent(EVENT_PREPARED, null);
        // The surface is sent before prepare so the video renderer already has it when playback
        // starts; this send does not block.
        pushSurface(false);
        exoPlayer.prepare(trackRenderers);
        // The player exists here, so a start requested earlier now sets play-when-ready directly;
        // a pending seek of 0 is skipped because playback starts at 0 anyway.
        if (shouldPlayImmediately) {
            start();
        }
        if (seekWhenPrepared > 0) {
            seekTo(seekWhenPrepared);
        }
    }

    private void collectTracksAndNotify() {
        // The type constants serve as renderer indexes for getTrackCount and getTrackFormat, so
        // they must match the builders' renderer slots.
        int[] trackTypes = new int[]{VIDEO_TRACK, AUDIO_TRACK, TEXT_TRACK};

        ArrayList<TrackInfo> trackInfoList = new ArrayList<>();

        for (int trackType : trackTypes) {
            int trackCount = exoPlayer.getTrackCount(trackType);
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = exoPlayer.getTrackFormat(trackType, i);
                TrackInfo info = new TrackInfo();
                info.setLanguage(format.language);
                info.setTrackId(format.trackId);
                info.setBitrate(format.bitrate);

                // Index and type are the pair setSelectedTrack later needs, e.g. two audio tracks
                // give entries (AUDIO_TRACK, 0) and (AUDIO_TRACK, 1).
                info.setTrackIndex(i);
                info.setTrackType(trackType);
                trackInfoList.add(info);
            }
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList(KEY_TRACK_INFOS, trackInfoList);

        // The whole list goes out in one EVENT_TRACK_UPDATE bundle under KEY_TRACK_INFOS, empty
        // when no renderer reports tracks.
        emitInfoEvent(EVENT_TRACK_UPDATE, data);
    }

    @Override
    public void onRendererErrors(Exception e) {
        logger.w(e, "On renderer built errors");
        emitError(null, e);
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                              long mediaEndTimeMs) {
        // no op
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                long loadDurationMs) {
        // no op
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
        // no op
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        logger.w(e, "On load error %d", sourceId);
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        logger.d("On Upstream discarded %d startTime:%d endTime:%d", sourceId, mediaStartTimeMs, mediaEndTimeMs);
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
        logger.d("On downstream format changed %d format:%s trigger:%d time:%d", sourceId, format.mimeType, trigger, mediaTimeMs);
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        logger.w(e, "On audio track init error");
        emitError(null, e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        logger.w(e, "On audio track write error");
        emitError(null, e);
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        logger.d("On Audio Track underrun");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        logger.d("On dropped frames count:%d elapsed:%dms", count, elapsed);
    }


    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        logger.d("On video size changed width:%d height:%d rotationDegrees:%d ratio:%f", width, height, rotationDegrees, pixelWidthHeightRatio);
        videoWidth = width;
        videoHeight = height;
        Bundle data = new Bundle();
        data.putInt(KEY_VIDEO_WIDTH, videoWidth);
        data.putInt(KEY_VIDEO_HEIGHT, videoHeight);
        emitInfoEvent(EVENT_VIDEO_SIZE_CHANGED, data);
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        logger.d("On drawn to surface");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        logger.w(e, "On decoder initialization Error");
        emitError(null, e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        // From Jelly Bean on, the exception is logged and forwarded as is; below it, only its text
        // is passed on, wrapped in an IOException and not logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            logger.w(e, "On crypto error");
            emitError(null, e);
        } else {
            emitError(null, new IOException("Crypto exception " + e.toString()));
        }
    }

    @Override
    public void onDecoderInitialized(String decName,
                                     long elapsedRealtimeMs,
                                     long initializationDurationMs) {
        logger.d("On decoder init %s elapsedTime:%d initDuration:%d", decName, elapsedRealtimeMs, initializationDurationMs);
    }


    @Override
    public void onCues(List<Cue> list) {
        //nothing here for the moment
    }

    /**
     * Blocking mode waits until the playback thread has handled the message and is used when the
     * surface goes away; the other mode returns at once.
     */
    private void pushSurface(boolean blockForSurfacePush) {
        logger.d("Push surface " + blockForSurfacePush + " " + videoRenderer + " " + surface + " " + exoPlayer);

        if (videoRenderer == null || exoPlayer == null) {
            // We're not ready yet.
            return;
        }


        // Message type 1 sets the output surface on the video renderer.
        if (blockForSurfacePush) {
            exoPlayer.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }

    }

    @Override
    public void onLoadingChanged(boolean loading) {
        logger.d("On Loading changed %b", loading);
    }

    @Override
    public void onDrmKeysLoaded() {
        logger.d("On drm keys loaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        logger.e(e, "On Drm session manager error");
        emitError(null, e);
    }


    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange timeRange) {
        // The previous array is passed back so getCurrentBoundsUs can reuse it, and the returned
        // array is kept for the next call.
        availableRangeValuesUs = timeRange.getCurrentBoundsUs(availableRangeValuesUs);
        logger.d("On available range changed source:%d, %b %d %d", sourceId, timeRange.isStatic(), availableRangeValuesUs[0], availableRangeValuesUs[1]);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        // ignored
    }

    @Override
    @TargetApi(18)
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
        byte[] data = new byte[0];
        if (onDrmRequestCallback != null) {
            DrmResponse response = onDrmRequestCallback.onDrmRequestExecuted(
                new DrmRequest(uuid, request.getData(), 3)
            );
            if (response.getException() != null) throw response.getException();
            data = response.getData();
        }
        return data;
    }

    @Override
    @TargetApi(18)
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
        byte[] data = new byte[0];
        if (onDrmRequestCallback != null) {
            DrmResponse response = onDrmRequestCallback.onDrmRequestExecuted(
                new DrmRequest(uuid, request.getData(), 0)
            );

            if (response.getException() != null) throw response.getException();

            data = response.getData();
        }
        return data;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        logger.d("On Player state changed %b state:%d", playWhenReady, playbackState);
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                emitInfoEvent(EVENT_BUFFERING_START, null);
                break;
            case ExoPlayer.STATE_READY:
                emitInfoEvent(EVENT_BUFFERING_END, null);
                // The tracks are known once the player is ready, not right after prepare.
                collectTracksAndNotify();
                break;
            case ExoPlayer.STATE_ENDED:
                emitInfoEvent(EVENT_PLAYBACK_FINISHED, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        logger.d("On Play when ready committed %b", exoPlayer.getPlayWhenReady());
        if (exoPlayer.getPlayWhenReady()) {
            emitInfoEvent(EVENT_START_PLAYING, null);
        } else {
            emitInfoEvent(EVENT_PAUSED, null);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        logger.w(e, "On exo player error");
        emitError(null, e);
    }


}
