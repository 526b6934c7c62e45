/*
 * Tests the ExoPlayer-based engine on Robolectric. It plays a tiny MP4 written to a temporary
 * file, and uses a DASH-only builder list for the case where no builder takes the link. open
 * registers a listener that logs every event in mEvents, grants link rights when asked and keeps
 * each track update in mTracks; it sets the surface before the link. runUntil checks a condition,
 * idling the main looper between 20 ms sleeps, and gives up after 5 seconds. file, box and concat
 * build the MP4 boxes byte by byte.
 */
package com.valroto.android.mediakit.player.exo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.valroto.android.mediakit.TrackInfo;
import com.valroto.android.mediakit.logger.AndroidLogger;
import com.valroto.android.mediakit.player.PlayerEngine;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;
import com.valroto.android.mediakit.player.VideoLink;
import com.valroto.android.mediakit.player.exo.builder.DashTrackRendererBuilder;
import com.valroto.android.mediakit.player.exo.builder.TraditionalMediaFormatsRendererBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The ExoPlayer engine over a small progressive file: one 640x360 video track. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoPlayerEngineTest {

    /**
     * Holds every event name the listener saw, in order; list access is synchronized.
     */
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<Bundle> mTracks = new ArrayList<>();
    /**
     * One surface shared by the engine's video renderer and the identity check in the surface
     * test.
     */
    private final Surface mSurface = new Surface(new SurfaceTexture(0));

    @Before
    public void init() {
        PlayerWidgetConfiguration.init(new AndroidLogger(), "FMP");
    }

    @Test
    public void theTracksAreListedOnceThePlayerKnowsThem() throws Exception {
        open(new ExoPlayerEngine(Collections.singletonList(new TraditionalMediaFormatsRendererBuilder(RuntimeEnvironment.getApplication()))), file());
        // Early track updates may come before the format is known. The wait ends when one bundle
        // lists exactly one track, and that track is of type 1.
        assertTrue(runUntil(() -> {
            for (Bundle tracks : mTracks) {
                List<TrackInfo> list = tracks.getParcelableArrayList("track-infos");
                if (list.size() == 1 && list.get(0).getTrackType() == 1) return true;
            }
            return false;
        }));
    }

    @Test
    public void aLinkNoBuilderTakesIsAnError() throws Exception {
        ExoPlayerEngine engine = new ExoPlayerEngine(Collections.singletonList(new DashTrackRendererBuilder(RuntimeEnvironment.getApplication())));
        // Only a DASH builder is offered, so no builder takes this HLS link. The error is checked
        // with no waiting, so it must already have been reported during open.
        open(engine, "https://media.example/hls/trailer.m3u8");
        assertTrue(mEvents.contains("error_occured"));
    }

    @Test
    public void aDestroyedSurfaceIsTakenFromTheVideoRenderer() throws Exception {
        ExoPlayerEngine engine = new ExoPlayerEngine(Collections.singletonList(new TraditionalMediaFormatsRendererBuilder(RuntimeEnvironment.getApplication())));
        open(engine, file());
        // The renderer is reached by reflection. After waiting until it holds mSurface,
        // setSurface(null) must clear it at once, with no looper run in between.
        final Object renderer = ReflectionHelpers.getField(engine, "videoRenderer");
        assertTrue(runUntil(() -> ReflectionHelpers.getField(renderer, "surface") == mSurface));
        engine.setSurface(null);
        assertNull(ReflectionHelpers.getField(renderer, "surface"));
    }

    @Test
    public void aStoppedPlayerIsNotPlaying() throws Exception {
        ExoPlayerEngine engine = new ExoPlayerEngine(Collections.singletonList(new TraditionalMediaFormatsRendererBuilder(RuntimeEnvironment.getApplication())));
        open(engine, file());
        // start is called straight after open without waiting for prepared, and isPlaying is
        // expected to follow the request and then the stop.
        engine.start();
        assertTrue(engine.isPlaying());
        engine.stop();
        assertFalse(engine.isPlaying());
    }

    /** Gives the engine a surface and the link, answering its rights request as granted. */
    private void open(ExoPlayerEngine engine, String url) {
        engine.addPlayerEventListener(new PlayerEngine.OnPlayerEventListener() {
            @Override
            public void onEvent(String event, PlayerEngine player, Bundle extra, Exception e) {
                mEvents.add(event);
                if (event.equals("request_link_right")) {
                    player.updateLinkOpenRights((VideoLink) extra.getSerializable("key-video-url"), true, null, null);
                } else if (event.equals("update_tracks")) {
                    mTracks.add(extra);
                }
            }
        });
        engine.setSurface(mSurface);
        engine.setVideoURI(new VideoLink(url), null);
    }

    private static boolean runUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round. On timeout this returns false, so the
        // caller's assertTrue fails instead of hanging.
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper();
        }
        return true;
    }

    /** An MP4 header (moov, one trak: tkhd with id 1 and 640x360, hdlr 'vide') as a file's URI. */
    private static String file() throws Exception {
        // The tkhd payload is 84 zero bytes with a few bytes set. Each dimension is written
        // big-endian over two bytes, so 640 becomes 2 and then 128.
        byte[] tkhd = new byte[84];
        tkhd[15] = 1;
        tkhd[76] = (byte) (640 >> 8);
        tkhd[77] = (byte) 640;
        tkhd[80] = (byte) (360 >> 8);
        tkhd[81] = (byte) 360;
        // The hdlr payload is 25 bytes, all zero except the four type bytes copied in at offset 8.
        byte[] hdlr = new byte[25];
        System.arraycopy("vide".getBytes(StandardCharsets.US_ASCII), 0, hdlr, 8, 4);
        // Boxes are built from the inside out: tkhd and mdia (holding hdlr) sit side by side in
        // trak, and trak sits in moov. Since each box call prefixes its own size, the outer sizes
        // include the inner headers.
        byte[] moov = box("moov", box("trak", concat(box("tkhd", tkhd), box("mdia", box("hdlr", hdlr)))));
        File f = File.createTempFile("track", ".mp4");
        // The file is removed when the JVM exits; the engine gets it through a file URI.
        f.deleteOnExit();
        Files.write(f.toPath(), moov);
        return Uri.fromFile(f).toString();
    }

    private static byte[] box(String type, byte[] payload) {
        // The size also counts the 8-byte header of 4 size bytes and 4 type bytes. For the 25-byte
        // hdlr payload that gives 33, written big-endian as 0, 0, 0, 33.
        int size = payload.length + 8;
        return concat(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size},
                type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The parts are joined in argument order, which keeps each size ahead of its type and the
        // type ahead of its payload.
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
