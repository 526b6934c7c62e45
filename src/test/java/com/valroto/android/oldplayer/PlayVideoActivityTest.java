/*
 * Drives PlayVideoActivity end to end on a Device against the back end that StandIn starts. Each
 * test begins from fresh prefs with the app on HomeActivity. Helpers sign in by replaying the
 * toolbox login redirect, look films up by number through the feed requests, start the player and
 * bring its surface up through PlayerDevice, and end tokens on the server. The tests cover the
 * concurrency lock and its heartbeat, the position saved on pause, geo-blocking, subtitles,
 * trailers and their progress tracking, the thread listeners hear on, DASH through ExoPlayer and
 * its licence, and classic rights, each with its refusal shown as a dialog.
 */
package com.valroto.android.oldplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.activites.HomeActivity;
import com.valroto.android.datacache.FeedCacheFactory;
import com.valroto.android.mediakit.DataConverter;
import com.valroto.android.mediakit.player.AndroidMediaPlayerEngine;
import com.valroto.android.mediakit.player.exo.ExoPlayerEngine;
import com.valroto.android.mediakit.player.exo.builder.DashTrackRendererBuilder;
import com.valroto.android.model.ConcurrencyControlInfo;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.MKMedia;
import com.valroto.android.model.RecentlyWatched;
import com.valroto.android.model.eventbus.SaveLastTimeEvent;
import com.valroto.android.oldplayer.helper.VideoStreamingHelper;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.PlayerDevice;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.FreshPrefs;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.presentation.model.MediaContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The player from the app's own classes against the stand-in back end; Device and
 * PlayerDevice play Android's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PlayVideoActivityTest {

    /**
     * One Device per test, rebuilt before each; every wait goes through it so the main looper
     * keeps running and callbacks posted from network threads get delivered.
     */
    private Device mDevice;

    @Before
    public void startAppToHome() throws Exception {
        // Prefs and StandIn are set up before the launch, so the app's first requests already see
        // them.
        FreshPrefs.use();
        StandIn.start();
        mDevice = new Device();
        // Launches, runs 500 ms, then waits up to 20 s for HomeActivity; the failure message names
        // whatever activity is on top instead.
        mDevice.launch(500);
        assertTrue("on " + mDevice.top(), mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));
    }

    @Test
    public void paidFilmPlaysWithTheLockHeldAndPauseSavesThePosition() throws Exception {
        signInWithToolbox("viewer@example.com", "secret1");
        // Neither skipping authorisation nor a trailer, so the player takes the signed-in path,
        // and play() returns only once it is playing.
        final PlayVideoActivity player = play(film("101"), false, false);
        // The lock lives in the helper's ccInfo field, read by reflection; a lock id there means
        // the lock was taken before playback.
        ConcurrencyControlInfo lock = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "videoStreamingHelper"), "ccInfo");
        assertNotNull(lock.getLockId());
        // the heartbeat renews the lock with the sequence token the stand-in issued last
        final String firstToken = lock.getLockSequenceToken();
        // Only a renewal replaces the token, so this waits up to 15 s for the first heartbeat
        // after playback started.
        assertTrue(mDevice.runUntil(() -> !firstToken.equals(lock.getLockSequenceToken()), 15000));
        assertTrue(player.isPlaying());

        SavedPositions saved = new SavedPositions();
        // Registered only around the trip away and back, so exactly the events from this one pause
        // are counted.
        EventBus.getDefault().register(saved);
        // the user goes to another app and comes back: onPause saves the position
        mDevice.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/help.html")));
        EventBus.getDefault().unregister(saved);
        assertEquals(1, saved.events.size());
        final long position = saved.events.get(0).data.getLastTime();
        // Positive because the film was playing before the pause.
        assertTrue(position > 0);

        // lastTimeOnServer returns -1 when the server never lists the film, which then fails this
        // comparison with a positive position.
        assertEquals(position, lastTimeOnServer("101"));
    }

    @Test
    public void geoBlockedFilmShowsTheGeoBlockMessage() throws Exception {
        signInWithToolbox("viewer@example.com", "secret1");
        // Started directly rather than through play(): no surface is brought up, and the block
        // must show as a dialog without playback.
        mDevice.start(PlayVideoActivity.getLaunchedIntent(mDevice.top(), film("106"), false, false));
        assertTrue(mDevice.runUntil(() -> mDevice.topDialog() != null, 15000));
        TextView message = (TextView) mDevice.topDialog().findViewById(android.R.id.message);
        assertEquals(mDevice.top().getString(R.string.error_geo_block_message), message.getText().toString());
    }

    @Test
    public void subtitleCuesShowWhileThePositionIsInsideThem() throws Exception {
        // Stored before the player starts, so it opens with the zh track chosen.
        UserDataHelper.saveSubtitleLanguage("zh");
        // Authorisation skipped, so no sign-in is needed.
        final PlayVideoActivity player = play(film("107"), true, false);
        // header, English, Chinese, none
        assertEquals(4, ((RecyclerView) player.findViewById(R.id.cv_player_subtitle_option)).getAdapter().getItemCount());
        final TextView subtitle = (TextView) player.findViewById(R.id.tv_subtitle);
        // the stored language's cues, stubs/data/media/subs/zh.ttml: 1.0-4.0 s, then 5.0-8.5 s
        assertTrue(mDevice.runUntil(() -> ReflectionHelpers.getField(player, "mSubtitleHandler") != null, 10000));
        // 1500 ms lies inside the first cue, 1.0 to 4.0 s.
        player.seekTo(1500);
        assertTrue(mDevice.runUntil(() -> "港口的灯亮了。".contentEquals(subtitle.getText()), 5000));
        // 6000 ms lies inside the second cue, 5.0 to 8.5 s.
        player.seekTo(6000);
        assertTrue(mDevice.runUntil(() -> "那我们\n天亮前走。".contentEquals(subtitle.getText()), 5000));
        int at = player.getCurrentPosition();
        // The position is read after the text shows, so it must still be inside the second cue's
        // times.
        assertTrue("second cue at " + at, at > 5000 && at <= 8500);
    }

    @Test
    public void trailerPlaysSignedOut() throws Exception {
        // No sign-in has run, so the app must start each test signed out.
        assertTrue(!UserDataHelper.hasLogin());
        // The film's trailer id leads to the trailer feed item through FoxApplication, which is
        // then converted like any film.
        MKMedia trailer = DataConverter.getMKMedia(FoxApplication.getTrailersByHouseId(film("101").getTrailerId()));
        // Both flags set: authorisation skipped and played as a trailer.
        PlayVideoActivity player = play(trailer, true, true);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theWatchedProgressIsLoggedFromThePositionTheScreenClosesAt() throws Exception {
        MKMedia trailer = DataConverter.getMKMedia(FoxApplication.getTrailersByHouseId(film("101").getTrailerId()));
        final PlayVideoActivity player = play(trailer, true, true);
        // the stand-in's trailer lasts 35 s of the 120 s its feed states
        player.seekTo(34000);
        assertTrue(mDevice.runUntil(() -> player.getCurrentPosition() >= 34000, 5000));
        // finish() only marks the activity; Device.run destroys it while runUntil waits, and the
        // progress is logged on that way out.
        player.finish();
        assertTrue(mDevice.runUntil(player::isDestroyed, 5000));
        String progress = null;
        // Every hit the tracker kept, read through its mHits field by reflection; a later matching
        // hit overwrites an earlier one, so the last one counts.
        for (Map<String, String> hit : ReflectionHelpers.<List<Map<String, String>>>getField(
                ReflectionHelpers.getField(FICTracker.getInstance(), "tracker"), "mHits")) {
            // Matches hits whose &ea value is kVideoWatchedProgress and keeps their &el value.
            if (FICTracker.kVideoWatchedProgress.equals(hit.get("&ea"))) progress = hit.get("&el");
        }
        // The bucket is taken against the feed's 120 s: 34 / 120 is about 28 %, which falls in
        // 25%-50%; against the 35 s played it would be 97 %.
        assertEquals("25%-50%", progress);
    }

    @Test
    public void aRefusedMediaInfoReachesTheListenerOnTheMainThread() throws Exception {
        // a paid film asked for without a sign-in: the stand-in's SMIL carries an exception
        String url = ((MediaContent) film("106").getContents().get(0)).getUrl() + "&manifest=m3u";
        // Synchronised because the listener may be called from a worker thread while the main
        // thread reads the list.
        final List<Thread> heard = Collections.synchronizedList(new ArrayList<Thread>());
        // A dynamic proxy implements every listener method as a no-op that returns null, and
        // records the calling thread only for onReleasingException.
        VideoStreamingHelper.VideoStateListener listener = (VideoStreamingHelper.VideoStateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VideoStreamingHelper.VideoStateListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReleasingException")) heard.add(Thread.currentThread());
                    return null;
                });
        // The helper is built and resumed on its own, with no activity, so only its own delivery
        // can put the call on the main thread.
        new VideoStreamingHelper(listener, url, true, false).resume(false);
        assertTrue(mDevice.runUntil(() -> !heard.isEmpty(), 10000));
        // The first call must have come on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), heard.get(0));
    }

    @Test
    public void dashFilmPlaysThroughExoPlayerOnceItsLicenceCame() throws Exception {
        signInWithToolbox("viewer@example.com", "secret1");
        final PlayVideoActivity player = play(film("104"), false, false);
        Object engine = ReflectionHelpers.getField(player, "mPlayerEngine");
        // A DASH film must get the ExoPlayer engine, with a DASH renderer builder behind it.
        assertTrue(engine instanceof ExoPlayerEngine);
        assertTrue(ReflectionHelpers.getField(engine, "currentTrackRendererBuilder") instanceof DashTrackRendererBuilder);
        // the player is ready, and its position moves, only with the licence for the manifest's key
        assertTrue(mDevice.runUntil(() -> player.getCurrentPosition() > 1000, 10000));
    }

    @Test
    public void dashLicenceRefusedShowsTheError() throws Exception {
        signInWithToolbox("viewer@example.com", "secret1");
        // Started directly so the test can act between the engine being chosen and the surface
        // coming up.
        mDevice.start(PlayVideoActivity.getLaunchedIntent(mDevice.top(), film("104"), false, false));
        final PlayVideoActivity player = (PlayVideoActivity) mDevice.top();
        // Waits until the engine is ExoPlayerEngine, which happens before any key request is made.
        assertTrue(mDevice.runUntil(() -> ReflectionHelpers.getField(player, "mPlayerEngine") instanceof ExoPlayerEngine, 15000));
        // the viewer's token ends before the surface comes up, so the key request carries a dead token
        endToken(((VideoStreamingHelper) ReflectionHelpers.getField(player, "videoStreamingHelper")).getAuthzToken());
        // Bringing the surface up triggers the key request with the ended token, whose refusal the
        // test expects as the media player error dialog.
        PlayerDevice.surfaceUp(player.findViewById(R.id.vv_video));
        assertTrue(mDevice.runUntil(() -> mDevice.topDialog() != null, 15000));
        assertEquals(player.getString(R.string.error_from_mediaplayer_message),
                ((TextView) mDevice.topDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void classicRightsGrantedPlay() throws Exception {
        // Authorisation skipped, and no sign-in; the classic path must pick
        // AndroidMediaPlayerEngine.
        PlayVideoActivity player = play(film("105"), true, false);
        assertTrue(ReflectionHelpers.getField(player, "mPlayerEngine") instanceof AndroidMediaPlayerEngine);
    }

    @Test
    public void classicRightsRefusedShowError300sMessage() throws Exception {
        signInWithToolbox("viewer@example.com", "secret1");
        // the task that asks for the rights waits, so the viewer's token can end before it asks
        final List<Runnable> rightsTask = new ArrayList<>();
        // Holds back the first task submitted while the player is on top and its
        // mStreamingVideoTask is set; the isEmpty check holds only that one, and every other task
        // runs on the thread pool as usual.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (rightsTask.isEmpty() && mDevice.top() instanceof PlayVideoActivity
                    && ReflectionHelpers.getField(mDevice.top(), "mStreamingVideoTask") != null) rightsTask.add(task);
            else AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        mDevice.start(PlayVideoActivity.getLaunchedIntent(mDevice.top(), film("105"), false, false));
        final PlayVideoActivity player = (PlayVideoActivity) mDevice.top();
        // Waits until the rights task has been held back.
        assertTrue(mDevice.runUntil(() -> !rightsTask.isEmpty(), 15000));
        endToken(((VideoStreamingHelper) ReflectionHelpers.getField(player, "videoStreamingHelper")).getAuthzToken());
        // Runs the held task only after the token has ended, so its rights request carries the
        // dead token.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(rightsTask.get(0));
        assertTrue(mDevice.runUntil(() -> mDevice.topDialog() != null, 15000));
        assertEquals(player.getString(R.string.error_getting_info_dialog_message),
                ((TextView) mDevice.topDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * greenrobot EventBus of this generation finds subscriber methods by the name onEvent, so the
     * class and method are public.
     */
    public static class SavedPositions {
        /**
         * Events in the order they were posted.
         */
        final List<SaveLastTimeEvent> events = new ArrayList<>();

        public void onEvent(SaveLastTimeEvent event) {
            events.add(event);
        }
    }

    /**
     * Starts the player for a media as DetailActivity does, brings its surface up, runs until it
     * plays; the media's feed length stands in where the stand-in's playlists state none.
     */
    private PlayVideoActivity play(MKMedia media, boolean skipAuth, boolean isTrailer) throws Exception {
        // The cast binds to getDuration() before the multiply, so the feed length times 1000 is
        // installed as an int; a feed length of 120 installs 120000.
        PlayerDevice.install((int) media.getDuration() * 1000);
        mDevice.start(PlayVideoActivity.getLaunchedIntent(mDevice.top(), media, skipAuth, isTrailer));
        final PlayVideoActivity player = (PlayVideoActivity) mDevice.top();
        // The surface is brought up by hand, since the player cannot start without one.
        PlayerDevice.surfaceUp(player.findViewById(R.id.vv_video));
        // Up to 20 s for isPlaying, with the looper running throughout.
        assertTrue(mDevice.runUntil(player::isPlaying, 20000));
        return player;
    }

    /** The position the stand-in keeps for a film of the signed-in user, once it has one. */
    private long lastTimeOnServer(final String number) throws Exception {
        // -1 means the server has not listed the film yet; each round asks again, until it is
        // found or 10 s pass.
        final long[] lastTime = {-1};
        for (long end = System.currentTimeMillis() + 10000; lastTime[0] < 0 && System.currentTimeMillis() < end; ) {
            // A new flag for each request, so each round waits up to 5 s for its own answer.
            final boolean[] answered = {false};
            ServiceFactory.getUserRequest().getRecentlyWatchedList(new FoxCallback<ArrayList<RecentlyWatched>>() {
                @Override
                public void onResult(ArrayList<RecentlyWatched> list, Exception e) {
                    for (RecentlyWatched item : list) {
                        if (item.equals(number)) lastTime[0] = item.getLastTime();
                    }
                    answered[0] = true;
                }
            });
            mDevice.runUntil(() -> answered[0], 5000);
        }
        return lastTime[0];
    }

    /** The stand-in forgets a token, as a server does when the session it belongs to ends. */
    private static void endToken(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://toolbox.example/logout?token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** A film of the catalogue by its number, through the app's feed requests. */
    private MKMedia film(final String number) throws Exception {
        // An array holder, because the anonymous callback can only write to an effectively final
        // variable.
        final MKMedia[] found = new MKMedia[1];
        // Every category is asked for; the film may be in several of them, and the last callback
        // to match sets it.
        for (FoxCategory category : FeedCacheFactory.getCacheInstance().getFoxCategoriesList(false)) {
            ServiceFactory.getFeedRequest().getMediaListByCategory(category, new FoxCallback<ArrayList<FoxMedia>>() {
                @Override
                public void onResult(ArrayList<FoxMedia> list, Exception e) {
                    for (FoxMedia media : list) {
                        // Matching "/" plus the number on the id's end keeps "101" from matching
                        // an id ending in "/1101".
                        if (media.getId().endsWith("/" + number)) found[0] = DataConverter.getMKMedia(media);
                    }
                }
            }, false);
        }
        // Up to 10 s for any category's answer to contain the film.
        assertTrue(mDevice.runUntil(() -> found[0] != null, 10000));
        return found[0];
    }

    /** The browser's part of the toolbox sign-in, then what LoginFragment stores for it. */
    private static void signInWithToolbox(String user, String password) throws Exception {
        // The parameters are joined with &, so LOGIN_URL must already carry a query.
        URL page = new URL(ServiceConfig.LOGIN_URL + "&user=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) page.openConnection();
        // With redirects off, the Location header can be read; its response parameter is Base64
        // JSON that holds User_Info.
        c.setInstanceFollowRedirects(false);
        String response = Uri.parse(c.getHeaderField("Location")).getQueryParameter("response");
        c.disconnect();
        JsonObject info = new JsonParser().parse(new String(Base64.decode(response, Base64.DEFAULT), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("User_Info");
        // Stores the token and the auth type as the app's own login does; later requests read them
        // through UserDataHelper.
        UserDataHelper.saveAuthN(info.get("AuthN_Token").getAsString());
        UserDataHelper.saveAuthType(2);
        assertNotEquals("", UserDataHelper.getAuthN());
    }
}
