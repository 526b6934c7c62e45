/*
 * Checks how the texture and native video views work with a player engine under Robolectric.
 * Engine is a DummyPlayerEngine that reports a fixed 640x360 video and keeps the listener and
 * surface holder the view hands it. Each test puts a view into a freshly set-up activity and gives
 * it an engine. It then drives the view either by firing the engine's events through the kept
 * listener, or by bringing the surface up through PlayerDevice and reading what setDisplay
 * received.
 */
package com.valroto.android.mediakit.player.videoview;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.valroto.android.mediakit.logger.AndroidLogger;
import com.valroto.android.mediakit.player.DummyPlayerEngine;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;
import com.valroto.android.testing.PlayerDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video views between an engine and the screen's surface. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewTest {

    /** An engine that knows its video's size and keeps what the view hands it. */
    static class Engine extends DummyPlayerEngine {
        /**
         * Set when the view registers with the engine, and null until setPlayerEngine has run; the
         * tests call onEvent on it to play the engine's part.
         */
        OnPlayerEventListener listener;
        /**
         * The holder from the latest setDisplay call; it stays null until the view hands the
         * engine a surface.
         */
        SurfaceHolder display;

        @Override
        public int getVideoWidth() {
            // A fixed nonzero size, so the view has a video size to work with as soon as the
            // engine is set.
            return 640;
        }

        @Override
        public int getVideoHeight() {
            return 360;
        }

        @Override
        public void addPlayerEventListener(OnPlayerEventListener playerEventListener) {
            listener = playerEventListener;
        }

        @Override
        public void setDisplay(SurfaceHolder surfaceHolder) {
            display = surfaceHolder;
        }
    }

    private Activity mActivity;

    @Before
    public void init() {
        PlayerWidgetConfiguration.init(new AndroidLogger(), "FMP");
        // setup() takes the activity through create, start and resume, so setContentView attaches
        // views to a live window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anEngineReportsItsSizeBeforeTheTextureIsAvailable() {
        AndroidTextureVideoView view = new AndroidTextureVideoView(mActivity);
        mActivity.setContentView(view);
        Engine engine = new Engine();
        // setPlayerEngine must register the listener here, or the next line fails on a null
        // listener.
        view.setPlayerEngine(engine);
        // The texture is never made available in this test, so both events reach the view with no
        // surface; there is no assertion, and the test passes when neither call throws.
        engine.listener.onEvent("prepared", engine, null, null);
        engine.listener.onEvent("video_size_changed", engine, null, null);
    }

    @Test
    public void aViewAttachedAgainHandsItsNewSurfaceToTheEngine() {
        FrameLayout root = new FrameLayout(mActivity);
        mActivity.setContentView(root);
        AndroidNativeVideoView view = new AndroidNativeVideoView(mActivity);
        root.addView(view);
        Engine engine = new Engine();
        view.setPlayerEngine(engine);
        // Removing and adding the view detaches and reattaches it before any surface exists, so
        // the holder the engine gets must come after the reattachment.
        root.removeView(view);
        root.addView(view);
        PlayerDevice.surfaceUp(view);
        assertNotNull(engine.display);
    }
}
