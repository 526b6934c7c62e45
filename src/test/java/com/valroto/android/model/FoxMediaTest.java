/*
 * Parses feed JSON into FoxMedia with Gson and checks two readings of it. DataConverter takes the
 * long description from the pl1$longDescription key rather than from description, and
 * getPreferPortraitThumbnail chooses a thumbnail by comparing its width with its height.
 */
package com.valroto.android.model;

import com.google.gson.Gson;
import com.valroto.android.mediakit.DataConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The feed's film as the app reads it: the long description and the thumbnail picks. */
@RunWith(RobolectricTestRunner.class)
public class FoxMediaTest {

    private static FoxMedia film(String json) {
        // A new Gson for each call; keys absent from the JSON leave the fields at Gson's defaults.
        return new Gson().fromJson(json, FoxMedia.class);
    }

    @Test
    public void longDescriptionIsTheFeedsLongOne() {
        MKMedia media = DataConverter.getMKMedia(film("{\"description\":\"Short.\",\"pl1$longDescription\":\"Long.\"}"));
        assertEquals("Long.", media.getLongDescription());
    }

    @Test
    public void landscapePickIsALandscapeWhenOneIsThere() {
        // Portrait 500x800, landscape 300x200, portrait 400x600: false picks the landscape even
        // though it is second, and true picks the first portrait, p1, over p2.
        FoxMedia media = film("{\"thumbnails\":[{\"url\":\"p1\",\"width\":500,\"height\":800},"
                + "{\"url\":\"l\",\"width\":300,\"height\":200},{\"url\":\"p2\",\"width\":400,\"height\":600}]}");
        assertEquals("l", media.getPreferPortraitThumbnail(false).getUrl());
        assertEquals("p1", media.getPreferPortraitThumbnail(true).getUrl());
    }
}
