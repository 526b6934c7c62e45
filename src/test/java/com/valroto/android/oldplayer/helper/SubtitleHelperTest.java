/*
 * Parses TTML into SubtitleHelper and checks what getTextAt gives for a position: the cue text
 * showing then, and how long until the next change, which the player's subtitle ticks wait for.
 * The first test reads the English file by a path relative to the working directory; the second
 * builds a small document inline.
 */
package com.valroto.android.oldplayer.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The cue rules the player's subtitle ticks rest on, over the stand-in's English TTML. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleHelperTest {

    @Test
    public void cuesShowInsideTheirTimesAndTheNextTickIsAlwaysLater() throws Exception {
        SubtitleHelper helper = new SubtitleHelper();
        helper.parse(new FileInputStream("stubs/data/media/subs/en.ttml"));

        // Before the first cue, nothing shows.
        assertEquals("", helper.getTextAt(500).content);
        assertEquals("The harbour lights are on.", helper.getTextAt(1500).content);
        // 1500 lies in the 1.0 to 4.0 s cue, so the text holds for 4000 - 1500 = 2500 ms.
        assertEquals(2500, helper.getTextAt(1500).duration);
        // at the end of a cue nothing shows and the next tick waits for the next cue
        assertEquals("", helper.getTextAt(4000).content);
        // The next cue begins at 5000, and 1001 puts the next tick at 5001, inside that cue rather
        // than on its edge.
        assertEquals(1001, helper.getTextAt(4000).duration);
        // 8499 is the second cue's last shown millisecond, since its end at 8500 is already blank,
        // as 4000 was for the first.
        assertEquals("Then we go\nbefore dawn.", helper.getTextAt(8500 - 1).content);
        // Past the last cue there is no next change, so no usable duration is given.
        assertEquals(SubtitleHelper.SubtitleItem.INVALID_DURATION, helper.getTextAt(20000).duration);
    }

    @Test
    public void aCueTimedByItsDurationLeavesTheOtherCues() throws Exception {
        SubtitleHelper helper = new SubtitleHelper();
        // The second cue has dur instead of end.
        helper.parse(new ByteArrayInputStream(("<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>"
                + "<p begin=\"00:00:01.000\" end=\"00:00:04.000\">The harbour lights are on.</p>"
                + "<p begin=\"00:00:05.000\" dur=\"00:00:03.000\">Then we go.</p>"
                + "</div></body></tt>").getBytes(StandardCharsets.UTF_8)));

        // The first cue must still be found at 1500, so the cue timed by dur does not cover it.
        assertEquals("The harbour lights are on.", helper.getTextAt(1500).content);
    }
}
