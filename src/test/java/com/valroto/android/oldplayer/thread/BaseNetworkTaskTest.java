/*
 * Runs a BaseNetworkTask whose anonymous subclass only supplies a GET request, aborts it while its
 * progress dialog shows, and checks that it then reports itself complete with the dialog
 * dismissed. The wait loop idles the main looper so that work posted to it can run.
 */
package com.valroto.android.oldplayer.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.valroto.android.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseNetworkTaskTest {

    @Test
    public void anAbortedTaskTakesItsDialogDownAndIsComplete() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Response.class is given as the result type; the last argument is passed as null.
        BaseNetworkTask<Response> task = new BaseNetworkTask<Response>(activity, "Loading", Response.class, null) {
            @Override
            protected CustomHttpParams getHttpParamers() {
                // A GET with an empty parameter list.
                return new CustomHttpParams(CustomHttpParams.VERB_GET, "https://toolbox.example/status", new ArrayList<>());
            }
        };
        task.execute();
        // The dialog already shows when execute returns, before the request has had any time.
        assertTrue(task.pd.isShowing());
        task.abort();
        // Up to 5 s: each pass idles the main looper, then sleeps 20 ms in the update clause
        // before isComplete is checked again.
        for (long end = System.currentTimeMillis() + 5000; !task.isComplete() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isComplete());
        assertFalse(task.pd.isShowing());
    }
}
