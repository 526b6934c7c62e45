/*
 * Runs the app under Robolectric with native graphics from its launch, optionally through steps
 * read from system properties. It records a screen after launch, after each step and whenever
 * another activity comes on top. Device does the launching, the steps and the screens; StandIn and
 * PlayerDevice are set up before the launch.
 */
package com.valroto.android;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.valroto.android.testing.Device;
import com.valroto.android.testing.PlayerDevice;
import com.valroto.android.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start: the app from its launcher activity against the stand-in back end, driven by optional
 * steps, one PNG and text dump a screen in target/screens/. Run by the README's command:
 * mvn -B test -Dtest=AppStart [-Dsteps="tap:id[@text];touch:id[@text];swipe:id[@text]=dx,dy;type:id=text;back;wait:ms;
 * signin:user:password;network:off|on"] (a first network step applies before the launch)
 * [-Dtablet=true] [-Dcountry=MY]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /** A media's length where the stand-in's playlists state none. */
    private static final int DEFAULT_MEDIA_LENGTH_MS = 600000;

    @Test
    public void start() throws Exception {
        // The leading + merges these qualifiers into the class's current ones instead of starting
        // from none.
        if (Boolean.getBoolean("tablet")) RuntimeEnvironment.setQualifiers("+sw600dp-w1024dp-h768dp-land");
        StandIn.start();
        if (System.getProperty("country") != null) StandIn.setCountry(System.getProperty("country"));
        // 600000 ms is ten minutes.
        PlayerDevice.install(DEFAULT_MEDIA_LENGTH_MS);
        Device device = new Device();
        // With no steps property, split gives one empty string, which is neither a network step
        // nor run by the loop.
        String[] steps = System.getProperty("steps", "").split(";");
        // a first network step is the device's state when the app starts
        int first = steps[0].trim().startsWith("network:") ? 1 : 0;
        if (first == 1) device.step(steps[0].trim());
        device.launch(800);
        device.screen("launch");
        // The launch gets six seconds to settle, and each later step gets two and a half.
        settle(device, 6000);
        for (String step : Arrays.copyOfRange(steps, first, steps.length)) {
            if (step.trim().isEmpty()) continue;
            device.step(step.trim());
            settle(device, 2500);
            device.screen(step.trim());
        }
    }

    /** The device's part when a screen comes on top: each of its SurfaceViews gets its surface. */
    private static void surfacesUp(View v) {
        // Depth-first over the whole tree, so nested SurfaceViews are reached too.
        if (v instanceof SurfaceView) PlayerDevice.surfaceUp((SurfaceView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfacesUp(((ViewGroup) v).getChildAt(i));
    }

    /** Runs for {@code ms}, with a screen of each activity that comes on top meanwhile. */
    private static void settle(Device device, long ms) throws Exception {
        Object shown = device.top();
        // The deadline is wall-clock time, so how many 250 ms runs fit in depends on how long each
        // one takes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            device.run(250);
            // Compared by reference; a null top is skipped, so a screen is only taken once an
            // activity is on top.
            if (device.top() != shown && device.top() != null) {
                surfacesUp(device.top().getWindow().getDecorView());
                device.run(1000);
                shown = device.top();
                device.screen("on top: " + shown.getClass().getSimpleName());
            }
        }
    }
}
