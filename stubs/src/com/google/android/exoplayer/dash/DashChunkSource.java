/*
 * Stand-in for ExoPlayer 1.x, written for this project. Offers the tracks of the first period of a
 * DASH manifest that its track selector selects: one MediaFormat per Representation (id, MIME type,
 * bandwidth, language, size). The duration is the manifest's mediaPresentationDuration. Protected
 * adaptation sets give DRM init data naming the key id (or, without one, the representation ids).
 * When the manifest is static it reports the available range [0, duration] once. It loads no
 * segments and does not follow a live edge, so the live edge latency and clock offset are not used.
 */
package com.google.android.exoplayer.dash;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashChunkSource implements ChunkSource {

    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;
    private final DashTrackSelector trackSelector;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    private MediaPresentationDescription manifest;
    private List<AdaptationSet> adaptationSets = Collections.emptyList();

    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher,
                           DashTrackSelector trackSelector, DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator,
                           long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs, Handler eventHandler,
                           EventListener eventListener, int eventSourceId) {
        // dataSource and adaptiveFormatEvaluator are dropped, while ExoPlayer's DashChunkSource
        // uses them to fetch segments and to pick a representation for each one.
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        // The builders create chunk sources after the manifest is loaded, so its tracks are known now.
        MediaPresentationDescription loaded = manifestFetcher.getManifest();
        if (loaded != null) {
            load(loaded);
        }
    }

    @Override
    public synchronized boolean isPrepared() {
        return manifest != null;
    }

    @Override
    public void prepare() throws IOException {
        if (isPrepared()) {
            return;
        }
        MediaPresentationDescription loaded = manifestFetcher.getManifest();
        if (loaded == null) {
            throw new IOException("The manifest has not been loaded");
        }
        load(loaded);
    }

    @Override
    public synchronized List<MediaFormat> getFormats(int trackType) {
        List<MediaFormat> formats = new ArrayList<>();
        for (AdaptationSet adaptationSet : adaptationSets) {
            if (!isOfTrackType(adaptationSet, trackType)) {
                continue;
            }
            for (Representation representation : adaptationSet.representations) {
                formats.add(new MediaFormat(representation.id, representation.mimeType, representation.bandwidth,
                        representation.language, representation.width, representation.height));
            }
        }
        return formats;
    }

    @Override
    public synchronized long getDurationMs() {
        return manifest == null ? SampleSource.UNKNOWN_TIME_MS : manifest.duration;
    }

    @Override
    public synchronized byte[] getDrmInitData() {
        for (AdaptationSet adaptationSet : adaptationSets) {
            if (!adaptationSet.hasContentProtection()) {
                continue;
            }
            // The init data is this plain UTF-8 text, not the scheme data from the manifest's
            // ContentProtection elements that ExoPlayer hands to the DRM session. Only the first
            // protected adaptation set counts.
            String content;
            if (adaptationSet.keyId != null) {
                content = "kid:" + adaptationSet.keyId;
            } else {
                StringBuilder ids = new StringBuilder("representations:");
                for (Representation representation : adaptationSet.representations) {
                    ids.append(representation.id).append(' ');
                }
                content = ids.toString().trim();
            }
            return content.getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }

    private static boolean isOfTrackType(AdaptationSet adaptationSet, int trackType) {
        switch (trackType) {
            case SampleSource.TYPE_VIDEO:
                return adaptationSet.type == AdaptationSet.TYPE_VIDEO;
            case SampleSource.TYPE_AUDIO:
                return adaptationSet.type == AdaptationSet.TYPE_AUDIO;
            case SampleSource.TYPE_TEXT:
                return adaptationSet.type == AdaptationSet.TYPE_TEXT;
            default:
                return false;
        }
    }

    private void load(MediaPresentationDescription loaded) {
        List<AdaptationSet> selected = new ArrayList<>();
        for (AdaptationSet adaptationSet : loaded.getPeriod(0).adaptationSets) {
            if (trackSelector.selects(adaptationSet)) {
                selected.add(adaptationSet);
            }
        }
        synchronized (this) {
            manifest = loaded;
            adaptationSets = selected;
        }
        // Posted once per load. ExoPlayer's source reports the available range again whenever it
        // changes, including for dynamic manifests, which get no report here.
        if (!loaded.dynamic && loaded.duration >= 0 && eventHandler != null && eventListener != null) {
            final TimeRange range = new StaticTimeRange(0, loaded.duration * 1000);
            eventHandler.post(() -> eventListener.onAvailableRangeChanged(eventSourceId, range));
        }
    }

    private static final class StaticTimeRange implements TimeRange {

        private final long startUs;
        private final long endUs;

        StaticTimeRange(long startUs, long endUs) {
            this.startUs = startUs;
            this.endUs = endUs;
        }

        @Override
        public boolean isStatic() {
            return true;
        }

        @Override
        public long[] getCurrentBoundsUs(long[] out) {
            if (out == null || out.length < 2) {
                out = new long[2];
            }
            out[0] = startUs;
            out[1] = endUs;
            return out;
        }
    }

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }
}
