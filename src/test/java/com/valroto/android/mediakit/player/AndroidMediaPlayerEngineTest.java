/*
 * Tests the platform media player engine on Robolectric with a plain Application. engineInView
 * builds the engine inside a native video view on an activity and installs PlayerDevice. Its
 * listener grants link rights whenever the engine asks and can start playback once the video is
 * prepared; the link is set last. The tests raise the surface after the rights reply, pause before
 * a surface resize, and check that a listener which releases the engine on an error does not stop
 * later listeners from hearing it.
 */
package com.valroto.android.mediakit.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valroto.android.mediakit.logger.AndroidLogger;
import com.valroto.android.mediakit.player.videoview.AndroidNativeVideoView;
import com.valroto.android.testing.PlayerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidMediaPlayerEngineTest {

    /**
     * engineInView sets this field so that a test can raise its surface with
     * PlayerDevice.surfaceUp.
     */
    private AndroidNativeVideoView mView;

    /** An engine in a video view on the screen, given its link and its rights; started once prepared when asked. */
    private AndroidMediaPlayerEngine engineInView(final boolean startWhenPrepared) {
        // The widget configuration is set up before any engine is built; each test does this
        // itself.
        PlayerWidgetConfiguration.init(new AndroidLogger(), "FMP");
        PlayerDevice.install(60000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new AndroidNativeVideoView(activity);
        activity.setContentView(mView);
        AndroidMediaPlayerEngine engine = new AndroidMediaPlayerEngine(activity);
        engine.addPlayerEventListener(new PlayerEngine.OnPlayerEventListener() {
            @Override
            public void onEvent(String event, PlayerEngine player, Bundle extra, Exception e) {
                if (event.equals("request_link_right")) {
                    // Rights are granted for the very link the engine passes back in the extra,
                    // which lets it go on to open the video.
                    player.updateLinkOpenRights((VideoLink) extra.getSerializable("key-video-url"), true, null, null);
                } else if (event.equals("prepared") && startWhenPrepared) {
                    player.start();
                }
            }
        });
        mView.setPlayerEngine(engine);
        engine.setVideoURI(new VideoLink("https://media.example/none.m3u8"), null);
        return engine;
    }

    @Test
    public void aSurfaceThatComesAfterTheRightsReplyStillOpensTheVideo() {
        AndroidMediaPlayerEngine engine = engineInView(true);
        // The rights reply has been handled but there is no surface yet, so the engine must not be
        // playing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(engine.isPlaying());

        // Once the surface is up, the engine opens the link it already holds rights for, and the
        // listener starts it when prepared.
        PlayerDevice.surfaceUp(mView);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(engine.isPlaying());
    }

    @Test
    public void aPausedPlayerStaysPausedWhenTheSurfaceSizeChanges() {
        AndroidMediaPlayerEngine engine = engineInView(false);
        PlayerDevice.surfaceUp(mView);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // prepared; the user pauses, then the screen turns
        engine.pause();
        // A surface resize on a paused player must not start playback again.
        engine.updateSurfaceSize(640, 360);
        assertFalse(engine.isPlaying());
    }

    @Test
    public void aListenerThatReleasesTheEngineOnAnErrorLeavesTheOthersToHearIt() {
        PlayerWidgetConfiguration.init(new AndroidLogger(), "FMP");
        AndroidMediaPlayerEngine engine = new AndroidMediaPlayerEngine(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> heard = new ArrayList<>();
        engine.addPlayerEventListener(new PlayerEngine.OnPlayerEventListener() {
            @Override
            public void onEvent(String event, PlayerEngine player, Bundle extra, Exception e) {
                // This listener releases the engine while the error is still being delivered. The
                // second listener, added after it, must still receive the event.
                if (event.equals("error_occured")) player.release();
            }
        });
        engine.addPlayerEventListener(new PlayerEngine.OnPlayerEventListener() {
            @Override
            public void onEvent(String event, PlayerEngine player, Bundle extra, Exception e) {
                heard.add(event);
            }
        });
        VideoLink link = new VideoLink("https://media.example/none.m3u8");
        engine.setVideoURI(link, null);
        // the rights are refused
        engine.updateLinkOpenRights(link, false, null, null);
        // The last event heard is the error, so delivery carried on after the release.
        assertEquals("error_occured", heard.get(heard.size() - 1));
    }
}
