package com.valroto.android;

import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app from its launcher activity against the stand-in back end, driven by optional
 * steps, one PNG and text dump a screen in target/screens/. Run by the README's command:
 * mvn -B test -Dtest=AppStart [-Dsteps="tap:id;type:id=text;back;wait:ms;signin:user:password"]
 * [-Dtablet=true] [-Dcountry=MY]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("tablet")) RuntimeEnvironment.setQualifiers("+sw600dp-w1024dp-h768dp-land");
        StandIn.start();
        if (System.getProperty("country") != null) StandIn.setCountry(System.getProperty("country"));
        Device device = new Device();
        device.launch(800);
        device.screen("launch");
        settle(device, 6000);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            device.step(step.trim());
            settle(device, 2500);
            device.screen(step.trim());
        }
    }

    /** Runs for {@code ms}, with a screen of each activity that comes on top meanwhile. */
    private static void settle(Device device, long ms) throws Exception {
        Object shown = device.top();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            device.run(250);
            if (device.top() != shown && device.top() != null) {
                device.run(1000);
                shown = device.top();
                device.screen("on top: " + shown.getClass().getSimpleName());
            }
        }
    }
}
