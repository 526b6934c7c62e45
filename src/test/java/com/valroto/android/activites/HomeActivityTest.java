package com.valroto.android.activites;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.adapter.SliderPagerAdapter;
import com.valroto.android.fragments.LoginFragment;
import com.valroto.android.model.MKMedia;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.model.eventbus.LoginLogoutStateChangedEvent;
import com.valroto.android.model.eventbus.SaveLastTimeEvent;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FreshPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home from the app's start against the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own Device and no activity
     * stack carries over.
     */
    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
        StandIn.setCountry("HK");
        mDevice.launch(0);
        // Three category titles is the HK catalogue without a Recently Watched row. Waiting for
        // that count, and not just for Home, keeps the tests from reading a half-loaded list.
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity && all("tv_category_title").size() == 3, 20000));
    }

    @Test
    public void rowsAndSlidesFollowTheCatalogueAndOpenTheFilm() throws Exception {
        assertEquals(Arrays.asList("Action", "Drama", "Family"), all("tv_category_title"));
        // There are eight titles across the three rows. Little Lanterns is listed twice, so all
        // keeps duplicates and a film may sit in more than one category.
        assertEquals(Arrays.asList("Harbour Lights", "Night Watch", "The Long Road", "Blue Circuit", "Little Lanterns",
                "Old Reels", "Far Country", "Little Lanterns"), all("tv_fmp_media_title"));

        ViewPager slider = (ViewPager) mDevice.find("vp_slider");
        SliderPagerAdapter slides = (SliderPagerAdapter) slider.getAdapter();
        // In infinite-loop mode the adapter wraps around: there are two slides, and index 2 comes
        // back to Harbour Lights at index 0.
        assertTrue(slides.isInfiniteLoop());
        assertEquals("Harbour Lights", slides.getMediaAt(0).getTitle());
        assertEquals("The Long Road", slides.getMediaAt(1).getTitle());
        assertEquals("Harbour Lights", slides.getMediaAt(2).getTitle());

        // scrolling fades in the overlay under the top bar
        listing().scrollBy(0, 110);
        // After a 110-pixel scroll the overlay is expected near half opacity, and the 0.05 delta
        // allows for rounding.
        assertEquals(0.5f, mDevice.find("v_fading_overlay").getAlpha(), 0.05f);

        // The thumbnail clicked is expected to open Harbour Lights, the first title in the list.
        mDevice.find("iv_fmp_media_thumbnail").performClick();
        mDevice.run(100);
        assertTrue(mDevice.top() instanceof DetailActivity);
        assertEquals("Harbour Lights", shown().getTitle());

        mDevice.top().onBackPressed();
        mDevice.run(100);
        // ViewPager keeps neighbouring pages as children too, so only the child whose left edge
        // equals the scroll offset (the one on screen) is clicked. The check below then compares
        // against the adapter item at getCurrentItem, not against a fixed title.
        for (int i = 0; i < slider.getChildCount(); i++) {
            // the slide in view
            if (slider.getChildAt(i).getLeft() == slider.getScrollX()) slider.getChildAt(i).performClick();
        }
        mDevice.run(100);
        assertEquals(slides.getMediaAt(slider.getCurrentItem()).getTitle(), shown().getTitle());

        mDevice.top().onBackPressed();
        mDevice.run(100);
        mDevice.find("iv_home_setting").performClick();
        mDevice.run(100);
        assertTrue(mDevice.top() instanceof SettingsActivity);
    }

    @Test
    public void recentlyWatchedRowFollowsSignInPlaybackAndSignOut() throws Exception {
        // texts only sees shown views, so this confirms that a signed-out Home has no Recently
        // Watched row on screen.
        assertFalse(texts("tv_category_title").contains("Recently Watched"));
        mDevice.start(LoginActivity.getLaunchedIntent(mDevice.top(), LoginFragment.TYPE_LOGIN));
        WebView web = (WebView) mDevice.top().findViewById(R.id.login_webview);
        assertTrue(mDevice.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000));
        StandIn.signIn(web, "hk.viewer@example.com", "secret2");
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));

        // playback saves a position as the player does: to the stand-in, then the event
        save("107", 600000);
        // The new row is expected at the top, holding the saved film, with its progress view
        // visible to show that the position came through.
        assertTrue(mDevice.runUntil(() -> texts("tv_category_title").get(0).equals("Recently Watched"), 10000));
        assertEquals("Little Lanterns", texts("tv_fmp_media_title").get(0));
        assertEquals(View.VISIBLE, mDevice.find("cv_watched_progress_view").getVisibility());

        // a new Home reads the row from the stand-in; the closed one's presenter is off the bus
        Object closed = ReflectionHelpers.getField(listing(), "presenter");
        mDevice.top().finish();
        mDevice.launch(0);
        assertFalse(EventBus.getDefault().isRegistered(closed));
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity && all("tv_category_title").size() == 4, 20000));
        assertEquals("Recently Watched", texts("tv_category_title").get(0));
        // Saving 102 and then 107 again is expected to put 107 first, so Little Lanterns leads and
        // The Long Road follows.
        save("102", 60000);
        save("107", 700000);
        assertTrue(mDevice.runUntil(() -> texts("tv_fmp_media_title").subList(0, 2).equals(Arrays.asList("Little Lanterns", "The Long Road")), 10000));

        // A logout event posted straight on the bus must take Home back to the three catalogue
        // rows only.
        EventBus.getDefault().post(new LoginLogoutStateChangedEvent(false, true, "test"));
        mDevice.run(100);
        assertEquals(Arrays.asList("Action", "Drama", "Family"), all("tv_category_title"));
    }

    private void save(String videoId, long lastTime) throws Exception {
        final boolean[] saved = {false};
        ServiceFactory.getUserRequest().updateLastTime(videoId, lastTime, new FoxCallback<Boolean>() {
            @Override
            public void onResult(Boolean result, Exception e) {
                saved[0] = Boolean.TRUE.equals(result);
            }
        });
        assertTrue(mDevice.runUntil(() -> saved[0], 10000));
        EventBus.getDefault().post(new SaveLastTimeEvent(new RecentlyWatched(videoId, lastTime), "test"));
        mDevice.run(100);
    }

    private MKMedia shown() {
        // This is the film a DetailActivity was opened with, and it only makes sense while
        // DetailActivity is on top.
        return (MKMedia) mDevice.top().getIntent().getSerializableExtra("EXTRA_MEDIA_DATA");
    }

    private RecyclerView listing() {
        // The outer list is taken as the parent of an rv_medias view, so this relies on each row's
        // inner list sitting directly inside it.
        return (RecyclerView) mDevice.find("rv_medias").getParent();
    }

    /** The texts of the views with this id name in every row of the list, row by row. */
    private List<String> all(String idName) {
        RecyclerView listing = listing();
        List<String> out = new ArrayList<>();
        // Ids are looked up by name at run time, so callers pass layout id names as strings.
        int id = listing.getResources().getIdentifier(idName, "id", listing.getContext().getPackageName());
        // RecyclerView only binds rows near the viewport, so each row is scrolled to and the
        // device is run before its holder is fetched. An unbound row would give a null holder.
        for (int row = 0; row < listing.getAdapter().getItemCount(); row++) {
            listing.scrollToPosition(row);
            mDevice.run(20);
            collect(listing.findViewHolderForAdapterPosition(row).itemView, id, out);
        }
        // Scrolling back to the top keeps later steps, such as the thumbnail click and the
        // scroll-based overlay check, starting from position 0.
        listing.scrollToPosition(0);
        mDevice.run(20);
        return out;
    }

    /** The texts of the shown views with this id name, in layout order. */
    private List<String> texts(String idName) {
        List<String> out = new ArrayList<>();
        // Unlike all, this does not scroll, so off-screen rows are missed. It suits checks on the
        // first rows.
        collect(mDevice.top().getWindow().getDecorView(), mDevice.top().getResources().getIdentifier(idName, "id", mDevice.top().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown also excludes views inside hidden parents. The cast assumes every view with this
        // id is a TextView.
        if (v.getId() == id && v.isShown()) out.add(((TextView) v).getText().toString());
        // The walk is depth-first and follows child order, which is what gives the layout order of
        // the result.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
