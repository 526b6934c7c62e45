/*
 * With no application named in @Config, Robolectric builds the manifest's application and runs its
 * onCreate before the test, so the test only reads back the global state onCreate left: logger,
 * image loader, static context and mPref.
 */
package com.valroto.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valroto.android.mediakit.logger.AndroidLogger;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoxApplicationTest {

    @Test
    public void onCreateSetsUpLoggerImageLoaderAndContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FoxApplication);
        assertTrue(PlayerWidgetConfiguration.getLogger() instanceof AndroidLogger);
        assertTrue(ImageLoader.getInstance().isInited());
        // The same object, not just another Context.
        assertSame(RuntimeEnvironment.getApplication(), FoxApplication.getContext());
        assertNotNull(FoxApplication.mPref);
    }
}
