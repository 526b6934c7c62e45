/*
 * Goes through the app as a user would, on a Device driven by the Robolectric looper. The path is
 * launch, then HomeActivity, then a tap on a film's poster to reach DetailActivity, and the tests
 * check what the detail shows and the intent it sends to PlayVideoActivity. Each test first calls
 * FreshPrefs.use() and starts StandIn for country SG. The helpers find views by id name or by a
 * poster's title, and check player intents by their extras.
 */
package com.valroto.android.activites;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.customviews.DetailLabelView;
import com.valroto.android.dialog.FullscreenDialogWithCloseBtn;
import com.valroto.android.dialog.ParentalControlDialog;
import com.valroto.android.model.MKMedia;
import com.valroto.android.oldplayer.PlayVideoActivity;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FreshPrefs;
import com.valroto.android.utils.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home -> a film -> detail on phone and tablet, and the gates before the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailActivityTest {

    /**
     * A new Device per test, since JUnit makes a new instance for each; open relies on its top
     * being null at first.
     */
    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
        StandIn.setCountry("SG");
    }

    /** From the launcher (once) to Home, then a tap on the film's poster. */
    private void open(final String title) throws Exception {
        // Launches only when nothing is on top, so a second open after back reuses the running app
        // and only waits for Home.
        if (mDevice.top() == null) mDevice.launch(0);
        // Waits up to 20 seconds for Home to be on top with a poster of that title in its tree,
        // then up to 5 for the detail.
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity && poster(mDevice.top().getWindow().getDecorView(), title) != null, 20000));
        poster(mDevice.top().getWindow().getDecorView(), title).performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof DetailActivity, 5000));
    }

    private static View poster(View v, String title) {
        // A view with the title id is taken as a TextView, and the poster is the thumbnail under
        // the same parent, so title and thumbnail must be siblings.
        if (v.getId() == R.id.tv_fmp_media_title && title.equals(((TextView) v).getText().toString())) {
            return ((View) v.getParent()).findViewById(R.id.iv_fmp_media_thumbnail);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = poster(((ViewGroup) v).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private String text(String idName) {
        return ((TextView) mDevice.find(idName)).getText().toString();
    }

    /** The intent the app just sent for the player, checked against its extras. */
    private static void assertPlayer(Intent intent, String title, boolean skipAuth, boolean trailer) {
        assertNotNull(intent);
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, ((MKMedia) intent.getSerializableExtra("extra_id")).getTitle());
        // The default is the opposite of the expected value, so a missing extra fails rather than
        // passes.
        assertEquals(skipAuth, intent.getBooleanExtra("extra_skip_auth", !skipAuth));
        assertEquals(trailer, intent.getBooleanExtra("extra_is_trailer", !trailer));
    }

    private static Intent nextStarted() {
        // Robolectric hands out started intents one at a time and gives null once none is left,
        // which assertNotNull in assertPlayer catches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void phoneDetailShowsTheFilmItsTrailerOnlyWhenTheFeedHoldsOneAndPlaysAFreeFilmWithoutSignIn() throws Exception {
        open("Harbour Lights");
        assertEquals("Harbour Lights", text("tv_detail_title"));
        assertEquals("104 mins | PG", text("tv_revamp_detail_phone_duration"));
        assertEquals("A short text about Harbour Lights.", text("tv_revamp_detail_phone_summary"));
        assertEquals("Ann Lee, Ben Ong", text("tv_revamp_detail_phone_cast_value"));
        mDevice.find("bt_watch_trailer").performClick();
        // The trailer is sent under its own title, with auth skipped and the trailer flag set.
        assertPlayer(nextStarted(), "Harbour Lights - Trailer", true, true);

        mDevice.step("back");
        open("The Long Road");
        assertEquals(View.GONE, mDevice.find("bt_watch_trailer").getVisibility());
        mDevice.find("bt_play_movie").performClick();
        // A film without a trailer hides the trailer button, and its play intent also skips auth.
        assertPlayer(nextStarted(), "The Long Road", true, false);

        // a label block made from code has the white default
        TextView title = (TextView) new DetailLabelView(mDevice.top()).findViewById(R.id.tv_revamp_detail_phone_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    /** A full-screen dialog whose content is left out. */
    public static class NoContentDialog extends FullscreenDialogWithCloseBtn {
        @Override
        protected int getDialogContentViewResource() {
            return 0;
        }

        @Override
        protected void onFullscreenDialogInflated(View contentDialog) {
        }

        @Override
        protected void proceedAfferCloseDialog() {
        }
    }

    @Test
    public void touchOnADialogWithoutContentClosesIt() throws Exception {
        open("Harbour Lights");
        NoContentDialog dialog = new NoContentDialog();
        // The dialog goes through the detail activity's fragment manager; running 100 ms lets the
        // transaction commit so the view exists before the touch.
        dialog.show(mDevice.top().getFragmentManager(), "no-content");
        mDevice.run(100);
        // An ACTION_DOWN at 300,300, with down and event time 0, sent straight to the dialog's
        // root view.
        dialog.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        mDevice.run(100);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void restrictedPaidFilmAsksForThePinThenSignInThenPlays() throws Exception {
        // The PIN the dialog checks the typed input against.
        UserDataHelper.saveParentalControlPassword("123456");
        open("Night Watch");
        mDevice.find("bt_play_movie").performClick();
        assertTrue(mDevice.topDialog() instanceof ParentalControlDialog);

        // A wrong PIN brings the invalid password toast and keeps the dialog up.
        mDevice.step("type:et_parental_password=654321");
        mDevice.find("bt_submit").performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parental_control_invalid_password), ShadowToast.getTextOfLatestToast());
        assertTrue(mDevice.topDialog() instanceof ParentalControlDialog);

        // The right PIN closes that dialog, and a sign-in prompt follows, checked by its message
        // text.
        mDevice.step("type:et_parental_password=123456");
        mDevice.find("bt_submit").performClick();
        assertFalse(mDevice.topDialog() instanceof ParentalControlDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.require_login_dialog_message),
                ((TextView) mDevice.topDialog().findViewById(android.R.id.message)).getText().toString());

        // button1 is the id name of the dialog's positive button.
        mDevice.find("button1").performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof LoginActivity, 5000));
        final WebView web = (WebView) mDevice.find("login_webview");
        // The sign-in page must have started loading before StandIn can sign in through the
        // WebView.
        assertTrue(mDevice.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000));
        StandIn.signIn(web, "viewer@example.com", "secret1");
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof PlayVideoActivity, 20000));
        // The player now runs, so its own intent is checked; this paid film goes without skipped
        // auth.
        assertPlayer(mDevice.top().getIntent(), "Night Watch", false, false);
    }

    /**
     * Method-level qualifiers replace the class's phone ones for this test only.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletDetailShowsInTheDialogAndClosingOrBackFinishesTheScreen() throws Exception {
        open("Harbour Lights");
        // On a tablet the detail opens in a dialog, yet it uses the same phone text ids.
        assertNotNull(mDevice.topDialog());
        assertEquals("104 mins | PG", text("tv_revamp_detail_phone_duration"));
        assertEquals("Ann Lee, Ben Ong", text("tv_revamp_detail_phone_cast_value"));
        mDevice.find("tv_detail_dialog_btn_watchtrailer").performClick();
        assertPlayer(nextStarted(), "Harbour Lights - Trailer", true, true);

        DetailActivity detail = (DetailActivity) mDevice.top();
        mDevice.find("iv_dialog_button_close").performClick();
        // Closing the dialog finishes the detail activity itself, and back does the same below.
        assertTrue(detail.isFinishing());

        mDevice.run(100);
        open("The Long Road");
        assertEquals(View.GONE, mDevice.find("tv_detail_dialog_btn_watchtrailer").getVisibility());
        detail = (DetailActivity) mDevice.top();
        mDevice.step("back");
        assertTrue(detail.isFinishing());
    }
}
