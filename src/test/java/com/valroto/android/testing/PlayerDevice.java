/*
 * Hooks into Robolectric's media and surface shadows. install() registers one provider that
 * ShadowMediaPlayer asks for each data source. The provider reads that source's URL and fetches
 * the playlist through lengthMs, which follows at most the first variant of a master playlist.
 * surfaceUp() is the separate, test-driven step that plays the window system's part by announcing
 * a Surface to the view's holder callbacks.
 */
package com.valroto.android.testing;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;

/**
 * The device's part of playback under Robolectric, and no more: a SurfaceView's surface comes up,
 * and the framework's media player learns a source's length from its HLS playlist, as a device's
 * player would (master playlist, then its first variant, adding up the #EXTINF segment lengths).
 * Where the stand-in's playlists state no length, the length given to install() stands in.
 */
public final class PlayerDevice {

    /**
     * Every source reports this same preparation time, whatever its length.
     */
    private static final int PREPARATION_DELAY_MS = 200;

    private PlayerDevice() {
    }

    public static void install(final int defaultLengthMs) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The URL string is read from DataSource's private field by reflection. A source
                // that is not a URL, such as a plain file path, makes new URL throw, which falls
                // back to the default length.
                String url = ReflectionHelpers.getField(source, "dataSource");
                int length;
                try {
                    length = lengthMs(new URL(url));
                } catch (IOException e) {
                    length = 0;
                }
                // Zero means either a failed read or playlists without any #EXTINF lines; both use
                // defaultLengthMs.
                return new ShadowMediaPlayer.MediaInfo(length > 0 ? length : defaultLengthMs, PREPARATION_DELAY_MS);
            }
        });
    }

    /** The view's surface comes up: its holder's callbacks hear of it, and the holder hands out a Surface. */
    public static void surfaceUp(SurfaceView view) {
        // Every holder call is forwarded to Robolectric's fake holder except getSurface, which
        // returns a Surface backed by a throwaway SurfaceTexture.
        final ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        final Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
        // The callbacks are iterated over a copy, so a callback that registers or removes
        // callbacks while being notified cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
            // The format is fixed at RGBA_8888, and the size is the view's current layout size,
            // which is 0x0 if the view has not been laid out yet.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
    }

    /**
     * A master playlist is recognised by its #EXT-X-STREAM-INF line. The first non-comment line
     * after it is taken as the variant URI, resolved against this playlist's URL (e.g.
     * "low/index.m3u8" next to the master), and measured instead. In a media playlist that flag
     * never rises, so segment URIs are ignored and only #EXTINF lines count.
     */
    static int lengthMs(URL playlist) throws IOException {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(playlist.openStream(), "UTF-8"))) {
            boolean variantNext = false;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variantNext = true;
                } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                    return lengthMs(new URL(playlist, line));
                } else if (line.startsWith("#EXTINF:")) {
                    // Skips the 8 characters of "#EXTINF:" and takes the duration before the
                    // comma, so "#EXTINF:9.009," and "#EXTINF:4.5," add up to 13.509 s.
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
            }
        }
        // Rounds to whole milliseconds: 13.509 s gives 13509.
        return (int) Math.round(seconds * 1000);
    }
}
