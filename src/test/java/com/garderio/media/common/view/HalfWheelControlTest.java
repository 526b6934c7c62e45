/*
 * Builds a HalfWheelControl off-screen and sets its sizes and a full value before any measure or
 * layout. It then lays the control out at 200 by 240 and reads its private bar and icon fields by
 * reflection, to check that the value survived layout and where the wheel sits.
 */
package com.garderio.media.common.view;

import android.app.Application;
import android.graphics.Point;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wheel of bars the player's brightness and volume controls are made of. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HalfWheelControlTest {

    @Test
    public void aValueSetBeforeLayoutShowsAndTheWheelCentresInTheContentBelowTheTopPadding() {
        HalfWheelControl wheel = new HalfWheelControl(RuntimeEnvironment.getApplication());
        wheel.setBarWidth(10);
        wheel.setBarHeight(20);
        wheel.setIconHeight(20);
        wheel.setPadding(0, 40, 0, 0);
        // The value is set while no bars exist yet, and all 13 must still come out active once
        // layout creates them.
        wheel.setValuePercent(1f, false);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 240);

        // The names mBars, isActive, startPoint, mIcon and coordinates are looked up as strings,
        // so renaming any of those fields fails this test at run time rather than at compile time.
        List<Object> bars = ReflectionHelpers.getField(wheel, "mBars");
        assertEquals(13, bars.size());
        for (Object bar : bars) {
            assertTrue((Boolean) ReflectionHelpers.getField(bar, "isActive"));
        }
        // the middle bar is level with the content's centre, 40 + 200 / 2
        assertEquals(140, ((Point) ReflectionHelpers.getField(bars.get(6), "startPoint")).y);
        // The expected 130 is 10 above the middle bar's 140, which is half of the icon height of
        // 20 set above.
        Object icon = ReflectionHelpers.getField(wheel, "mIcon");
        assertEquals(130, ((Point) ReflectionHelpers.getField(icon, "coordinates")).y);
    }
}
