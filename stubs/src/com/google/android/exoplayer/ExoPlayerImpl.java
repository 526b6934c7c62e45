/*
 * Stand-in for ExoPlayer 1.x, written for this project. The player made by ExoPlayer.Factory.
 *
 * What it does: it owns a playback thread with a Looper. prepare() moves IDLE -> PREPARING, then
 * on the playback thread prepares the renderers' sample sources (reading their track formats and
 * duration, which may involve I/O), moves to BUFFERING, opens a DRM session for protected content
 * and waits for its keys, and moves to READY. The position advances with SystemClock.elapsedRealtime()
 * while READY and playWhenReady, and the player moves to ENDED when it reaches the duration.
 * Seeking moves to BUFFERING and back to READY. Listener callbacks are posted to the Looper of the
 * thread that created the player (the main Looper if it had none). Messages are delivered to their
 * target on the playback thread.
 *
 * What it does not do: load, decode or render any media. Buffering is not measured; see
 * getBufferedPercentage.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.drm.DrmSessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

final class ExoPlayerImpl implements ExoPlayer {

    /**
     * No media is downloaded, so nothing measures a buffer: once READY, the content up to this far
     * ahead of the position counts as buffered, which is about what a load control keeps ahead.
     */
    private static final long BUFFER_AHEAD_MS = 30000;

    private final int rendererCount;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final Handler eventHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;

    // Everything below is guarded by lock.
    private final Object lock = new Object();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private TrackRenderer[] renderers;
    private List<List<MediaFormat>> formats;
    private int[] selectedTracks;
    private long durationMs = SampleSource.UNKNOWN_TIME_MS;
    /** The position at positionRealtimeMs; it advances from there while READY and playWhenReady. */
    private long positionMs;
    private long positionRealtimeMs;
    /** True once the sample sources are prepared for the current generation. */
    private boolean sourcesPrepared;
    private final List<DrmSessionManager> drmSessions = new ArrayList<>();
    private int pendingDrmSessions;
    /** Bumped by prepare, stop, release and errors; work queued for an older generation is dropped. */
    private int generation;
    private int seekCount;

    ExoPlayerImpl(int rendererCount) {
        this.rendererCount = rendererCount;
        Looper eventLooper = Looper.myLooper();
        // Falls back to the main Looper, whereas ExoPlayer's own player cannot be created on a
        // thread that has no Looper.
        eventHandler = new Handler(eventLooper != null ? eventLooper : Looper.getMainLooper());
        // This thread runs at default priority, while ExoPlayer runs its playback thread at
        // urgent-audio priority.
        playbackThread = new HandlerThread("ExoPlayer:Playback");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        if (renderers.length != rendererCount) {
            throw new IllegalArgumentException("Expected " + rendererCount + " renderers, got " + renderers.length);
        }
        List<DrmSessionManager> toClose;
        synchronized (lock) {
            if (released) {
                return;
            }
            // Preparing again drops whatever the previous preparation was doing. A position sought
            // before prepare is kept.
            rebasePositionLocked();
            toClose = resetLocked();
            this.renderers = renderers.clone();
            selectedTracks = new int[rendererCount];
            // Sources that know their tracks already (a parsed manifest) list them right away.
            readTracksLocked();
            setStateLocked(STATE_PREPARING);
            final int gen = generation;
            playbackHandler.post(() -> prepareSources(gen));
        }
        close(toClose);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            rebasePositionLocked();
            this.playWhenReady = playWhenReady;
            notifyStateLocked();
            scheduleEndCheckLocked();
            // The playback thread acknowledges the change, then listeners hear it is committed.
            playbackHandler.post(() -> eventHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }));
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        synchronized (lock) {
            return playWhenReady;
        }
    }

    @Override
    public void seekTo(long positionMs) {
        synchronized (lock) {
            long position = Math.max(0, positionMs);
            if (durationMs != SampleSource.UNKNOWN_TIME_MS) {
                position = Math.min(position, durationMs);
            }
            if (state == STATE_READY || state == STATE_ENDED) {
                setStateLocked(STATE_BUFFERING);
            }
            this.positionMs = position;
            positionRealtimeMs = SystemClock.elapsedRealtime();
            if (state == STATE_BUFFERING) {
                final int gen = generation;
                final int seek = ++seekCount;
                playbackHandler.post(() -> finishSeek(gen, seek));
            }
            scheduleEndCheckLocked();
        }
    }

    @Override
    public void stop() {
        List<DrmSessionManager> toClose;
        synchronized (lock) {
            if (released) {
                return;
            }
            toClose = resetLocked();
            setStateLocked(STATE_IDLE);
            positionMs = 0;
        }
        close(toClose);
    }

    @Override
    public void release() {
        List<DrmSessionManager> toClose;
        synchronized (lock) {
            if (released) {
                return;
            }
            toClose = resetLocked();
            setStateLocked(STATE_IDLE);
            positionMs = 0;
            released = true;
        }
        close(toClose);
        // Messages already queued are still delivered; later ones are dropped.
        playbackThread.quitSafely();
    }

    @Override
    public int getBufferedPercentage() {
        synchronized (lock) {
            // A duration of zero gives 0 here, whereas ExoPlayer reports 100 for it; an unknown
            // duration (-1) gives 0 in both.
            if (durationMs <= 0) {
                return 0;
            }
            long bufferedMs;
            switch (state) {
                case STATE_READY:
                    // For example, with a duration of 100000 and a position of 50000, this gives
                    // min(100000, 80000) = 80000, so the result is 80.
                    bufferedMs = Math.min(durationMs, currentPositionLocked() + BUFFER_AHEAD_MS);
                    break;
                case STATE_ENDED:
                    bufferedMs = durationMs;
                    break;
                case STATE_BUFFERING:
                    // After a seek, the result drops to the sought position itself, whereas
                    // ExoPlayer reports what its sources have actually loaded.
                    bufferedMs = positionMs;
                    break;
                default:
                    bufferedMs = 0;
                    break;
            }
            return (int) (bufferedMs * 100 / durationMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        synchronized (lock) {
            return currentPositionLocked();
        }
    }

    @Override
    public long getDuration() {
        synchronized (lock) {
            return durationMs;
        }
    }

    @Override
    public int getTrackCount(int rendererIndex) {
        synchronized (lock) {
            if (formats == null || rendererIndex < 0 || rendererIndex >= formats.size()) {
                return 0;
            }
            return formats.get(rendererIndex).size();
        }
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        synchronized (lock) {
            if (formats == null) {
                throw new IllegalStateException("Not prepared");
            }
            return formats.get(rendererIndex).get(trackIndex);
        }
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        synchronized (lock) {
            if (selectedTracks == null || rendererIndex < 0 || rendererIndex >= rendererCount) {
                return;
            }
            selectedTracks[rendererIndex] = trackIndex;
            if (state == STATE_READY || state == STATE_ENDED) {
                renderers[rendererIndex].onTrackSelected(selectedFormatLocked(rendererIndex));
            }
        }
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        synchronized (lock) {
            if (released) {
                return;
            }
        }
        playbackHandler.post(() -> deliver(target, messageType, message));
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // On the playback thread itself, the message is delivered in place rather than queued and
        // awaited, which ExoPlayer does not do.
        if (Looper.myLooper() == playbackThread.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        synchronized (lock) {
            if (released) {
                return;
            }
        }
        final CountDownLatch delivered = new CountDownLatch(1);
        boolean queued = playbackHandler.post(() -> {
            try {
                deliver(target, messageType, message);
            } finally {
                delivered.countDown();
            }
        });
        if (!queued) {
            return;
        }
        boolean interrupted = false;
        while (true) {
            try {
                delivered.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            int gen;
            synchronized (lock) {
                gen = generation;
            }
            fail(gen, e);
        }
    }

    /** Runs on the playback thread. */
    private void prepareSources(int gen) {
        TrackRenderer[] toPrepare;
        synchronized (lock) {
            if (gen != generation) {
                return;
            }
            toPrepare = renderers;
        }
        try {
            for (TrackRenderer renderer : toPrepare) {
                if (renderer.source != null) {
                    renderer.source.prepare();
                }
            }
        } catch (IOException e) {
            fail(gen, e);
            return;
        }

        List<DrmSessionManager> toOpen = new ArrayList<>();
        List<byte[]> initData = new ArrayList<>();
        synchronized (lock) {
            if (gen != generation) {
                return;
            }
            sourcesPrepared = true;
            readTracksLocked();
            setStateLocked(STATE_BUFFERING);
            for (TrackRenderer renderer : renderers) {
                if (!(renderer instanceof MediaCodecTrackRenderer)) {
                    continue;
                }
                DrmSessionManager drm = ((MediaCodecTrackRenderer) renderer).drmSessionManager;
                byte[] data = renderer.source.getDrmInitData();
                // Clear content, or protected content without a session manager, needs no keys.
                // Video and audio usually share one session manager, which is opened once.
                if (drm != null && data != null && !drmSessions.contains(drm)) {
                    drmSessions.add(drm);
                    toOpen.add(drm);
                    initData.add(data);
                }
            }
            pendingDrmSessions = toOpen.size();
            becomeReadyIfLoadedLocked();
        }
        for (int i = 0; i < toOpen.size(); i++) {
            toOpen.get(i).open(initData.get(i), new DrmSessionManager.OpenCallback() {
                @Override
                public void onKeysLoaded() {
                    synchronized (lock) {
                        if (gen != generation) {
                            return;
                        }
                        pendingDrmSessions--;
                        becomeReadyIfLoadedLocked();
                    }
                }

                @Override
                public void onError(Exception e) {
                    fail(gen, e);
                }
            });
        }
    }

    private void finishSeek(int gen, int seek) {
        synchronized (lock) {
            if (gen == generation && seek == seekCount) {
                becomeReadyIfLoadedLocked();
            }
        }
    }

    private void becomeReadyIfLoadedLocked() {
        if (state != STATE_BUFFERING || !sourcesPrepared || pendingDrmSessions > 0) {
            return;
        }
        setStateLocked(STATE_READY);
        for (int i = 0; i < rendererCount; i++) {
            renderers[i].onTrackSelected(selectedFormatLocked(i));
        }
    }

    /** Runs on the playback thread when the position should have reached the duration. */
    private void checkEnded() {
        synchronized (lock) {
            if (state == STATE_READY && playWhenReady && durationMs != SampleSource.UNKNOWN_TIME_MS
                    && currentPositionLocked() >= durationMs) {
                setStateLocked(STATE_ENDED);
            } else {
                scheduleEndCheckLocked();
            }
        }
    }

    private void scheduleEndCheckLocked() {
        playbackHandler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && durationMs != SampleSource.UNKNOWN_TIME_MS) {
            playbackHandler.postDelayed(endCheck, Math.max(0, durationMs - currentPositionLocked()));
        }
    }

    /** Moves to IDLE after an error and reports it. */
    private void fail(int gen, Exception e) {
        final ExoPlaybackException error =
                e instanceof ExoPlaybackException ? (ExoPlaybackException) e : new ExoPlaybackException(e);
        List<DrmSessionManager> toClose;
        synchronized (lock) {
            if (gen != generation || released) {
                return;
            }
            generation++;
            toClose = new ArrayList<>(drmSessions);
            drmSessions.clear();
            pendingDrmSessions = 0;
            sourcesPrepared = false;
            eventHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            });
            setStateLocked(STATE_IDLE);
        }
        close(toClose);
    }

    /** Forgets the renderers and their tracks (not the position) and returns the DRM sessions to close. */
    private List<DrmSessionManager> resetLocked() {
        generation++;
        List<DrmSessionManager> toClose = new ArrayList<>(drmSessions);
        drmSessions.clear();
        pendingDrmSessions = 0;
        sourcesPrepared = false;
        renderers = null;
        formats = null;
        selectedTracks = null;
        durationMs = SampleSource.UNKNOWN_TIME_MS;
        return toClose;
    }

    private static void close(List<DrmSessionManager> sessions) {
        for (DrmSessionManager session : sessions) {
            session.close();
        }
    }

    /** Lists each renderer's tracks and takes the longest known duration of the prepared sources. */
    private void readTracksLocked() {
        formats = new ArrayList<>(rendererCount);
        long duration = SampleSource.UNKNOWN_TIME_MS;
        for (int i = 0; i < rendererCount; i++) {
            SampleSource source = renderers[i].source;
            List<MediaFormat> list = Collections.emptyList();
            if (source != null && source.isPrepared()) {
                list = Collections.unmodifiableList(new ArrayList<>(source.getFormats(renderers[i].trackType)));
                duration = Math.max(duration, source.getDurationMs());
            }
            formats.add(list);
            // The first track is selected unless another valid one, or none (-1), was chosen.
            if (!list.isEmpty() && selectedTracks[i] >= list.size()) {
                selectedTracks[i] = 0;
            }
        }
        durationMs = duration;
        if (duration != SampleSource.UNKNOWN_TIME_MS && positionMs > duration) {
            positionMs = duration;
        }
    }

    private MediaFormat selectedFormatLocked(int rendererIndex) {
        int track = selectedTracks[rendererIndex];
        List<MediaFormat> list = formats.get(rendererIndex);
        return track >= 0 && track < list.size() ? list.get(track) : null;
    }

    private long currentPositionLocked() {
        if (state != STATE_READY || !playWhenReady) {
            return positionMs;
        }
        long position = positionMs + (SystemClock.elapsedRealtime() - positionRealtimeMs);
        return durationMs == SampleSource.UNKNOWN_TIME_MS ? position : Math.min(position, durationMs);
    }

    /** Takes the current position as the new starting point; call before changing the state or playWhenReady. */
    private void rebasePositionLocked() {
        positionMs = currentPositionLocked();
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setStateLocked(int newState) {
        if (state == newState) {
            return;
        }
        rebasePositionLocked();
        state = newState;
        notifyStateLocked();
        scheduleEndCheckLocked();
    }

    private void notifyStateLocked() {
        final boolean currentPlayWhenReady = playWhenReady;
        final int currentState = state;
        eventHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(currentPlayWhenReady, currentState);
            }
        });
    }
}
