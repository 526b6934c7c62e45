/*
 * A full-screen player overlay that combines a top bar, seek bar, playback controls, a movie info
 * panel and a subtitle panel, and drives an external MediaPlayerControl from their callbacks. One
 * shared MediaControlListener takes taps and wheel changes from both the seek bar and the controls
 * view. It turns them into player calls, stream volume changes and alpha changes on a separately
 * supplied dimming view. A Handler runs two timed jobs: FADE_OUT hides the overlay after a
 * timeout, and SHOW_PROGRESS refreshes the seek bar and controls about once a second while the
 * overlay is visible and playing. The player, activity and dimming view come through setters and
 * are used without null checks, so they must be set before the overlay is shown or touched.
 */
package com.valroto.android.customviews;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valroto.android.R;
import com.valroto.android.callback.MediaControlListener;
import com.valroto.android.callback.TopBarListener;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.util.AnimationUtils;
import com.garderio.media.common.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PlayerMasterOverlayView extends RelativeLayout {
    private final String LOG_TAG                = getClass().getSimpleName();
    /**
     * Seek step for forward and rewind, added to or subtracted from getCurrentPosition() and then
     * clamped to the range 0 to getDuration().
     */
    private final int FORWARD_REWIND_DURATION= 20000;
    private MediaPlayerControl  mPlayer;

    private AudioManager mAudioManager;

    private Activity mHostedActivity;

    private PlayerTopBarView mTopBarView;
    private PlayerSeekbarView    mSeekbarView;
    private PlayerControlsView mPlaybackControlsView;
    private PlayerMovieInfoView mMovieInfoView;
    private PlayerSubtitleOptionsView mSubtitleOptionsView;
    private View mFakeBrightnessView;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, setProgress()
     * leaves the seek bar alone and the progress loop does not reschedule itself.
     */
    private boolean mDragging;

    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Sentinel for show(): it cancels any pending FADE_OUT, so the overlay stays up until hide()
     * is called.
     */
    private static final int STICK_TIMEOUT = -1;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the view, and its messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // setProgress() returns 0 while dragging, so in that case the delay below
                    // falls back to a full second.
                    pos = setProgress();
                    updatePlaybackControl();

                    // The loop stops while dragging, hidden or paused. show(),
                    // onStopTrackingTouch() and the resume button restart it.
                    if (!mDragging && isShowing()
                            && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of position. At 12345 the
                        // delay is 1000 - 345 = 655, so the refresh lands near 13000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    private TopBarListener mTopbarListener = new TopBarListener() {
        @Override
        public void onBackClicked(View view) {
            mHostedActivity.onBackPressed();
        }

        @Override
        public void onInfoIconClicked(View view) {
            toggleMovieInfoView();
        }
    };

    private PlayerSeekbarView.OnSeekbarChanged mSeekbarViewListener = new PlayerSeekbarView.OnSeekbarChanged() {
        @Override
        public void onStartTrackingTouch() {
            // show() queues a SHOW_PROGRESS message. The removeMessages call after it drops that
            // message and any pending tick, so the seek bar is not overwritten while the thumb is
            // being dragged.
            show(STICK_TIMEOUT);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch() {
            // Cleared before setProgress(), which returns early while dragging. The empty
            // SHOW_PROGRESS then restarts the loop that was stopped at touch start.
            mDragging = false;
            setProgress();
            show(DEFAULT_TIMEOUT);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    private MediaControlListener mPlaybackControlListener = new MediaControlListener() {
        @Override
        public void onPlayButtonClicked(View view) {
        }

        @Override
        public void onStopButtonClicked(View view) {
        }

        @Override
        public void onPauseButtonClicked(View view) {
            // The state checks make repeated taps harmless: pause acts only while playing and
            // resume only while stopped. Only resume restarts the progress loop, which stops by
            // itself once playback is paused.
            if(mPlayer.isPlaying()) {
                mPlayer.pause();
                setProgress();
                updatePlaybackControl();
            }
        }

        @Override
        public void onResumeButtonClicked(View view) {
            if(!mPlayer.isPlaying()) {
                mPlayer.start();
                setProgress();
                updatePlaybackControl();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }

        @Override
        public void onNextButtonClicked(View view) {
        }

        @Override
        public void onPreviousButtonClicked(View view) {
        }

        @Override
        public void onForwardButtonClicked(View view) {
            int pos = mPlayer.getCurrentPosition();
            pos += FORWARD_REWIND_DURATION;
            // Clamps to the end. At position 95000 with duration 100000, 95000 + 20000 = 115000
            // becomes 100000.
            if(pos > mPlayer.getDuration()){
                pos = mPlayer.getDuration();
            }
            mPlayer.seekTo(pos);
        }

        @Override
        public void onRewindButtonClicked(View view) {
            int pos = mPlayer.getCurrentPosition();
            pos -= FORWARD_REWIND_DURATION;
            // Clamps to the start. At 5000, 5000 - 20000 = -15000 becomes 0.
            if(pos < 0){
                pos = 0;
            }
            mPlayer.seekTo(pos);
        }

        @Override
        public void onSeekbarAdjusted(int position) {
            mPlayer.seekTo(position);
            // Reads the position back from the player after seeking, rather than reusing the
            // requested value.
            mSeekbarView.update(mPlayer.getDuration(), mPlayer.getCurrentPosition(), mPlayer.isPlaying());
        }

        @Override
        public void onVolumeAdjusted(float value) {
            int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The wheel fraction is scaled to the stream's integer volume steps and truncated.
            // With a maximum of 15, a value of 0.5 gives 7.5, which sets 7.
            int newVolumeValue = (int) (volumeMax * value);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeValue, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        @Override
        public void onBrightnessAdjusted(float value) {
            // Brightness is simulated by the opacity of the dimming view. A value of 1.0 gives
            // alpha 0, and 0.3 gives alpha 0.7. updatePlaybackControl() inverts this to read the
            // wheel value back.
            mFakeBrightnessView.setAlpha(1 - value);
        }

        @Override
        public void onSubtitleOptionsButtonClicked(View view) {
            toggleSubtitleOptionView();
        }
    };

    public PlayerMasterOverlayView(Context context) {
        this(context, null);
    }

    public PlayerMasterOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerMasterOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.merge_player_master_overlay_view, this);
        mTopBarView = (PlayerTopBarView) findViewById(R.id.cv_player_topbar);
        mSeekbarView = (PlayerSeekbarView) findViewById(R.id.cv_player_seekbar);
        mPlaybackControlsView = (PlayerControlsView) findViewById(R.id.cv_player_playback_control);
        mMovieInfoView = (PlayerMovieInfoView) findViewById(R.id.cv_player_movie_info_view);
        mSubtitleOptionsView = (PlayerSubtitleOptionsView) findViewById(R.id.cv_player_subtitle_option);

        mTopBarView.setTopBarListener(mTopbarListener);
        mTopBarView.showBackButton(false);

        // The seek bar and the controls view share one MediaControlListener. The seek bar also
        // reports touch start and stop for the drag handling above.
        mSeekbarView.setMediaControlListener(mPlaybackControlListener);
        mSeekbarView.setSeekbarListener(mSeekbarViewListener);

        mPlaybackControlsView.setMediaControlListener(mPlaybackControlListener);
        mSubtitleOptionsView.setOnItemClickListener(new PlayerSubtitleOptionsView.OnSubtitleItemClickListener() {
            @Override
            public void onItemClick(final String langCode, View view) {
                // Selections made before a player is set are ignored and leave the overlay
                // showing. Otherwise the whole overlay is hidden after the subtitle switch.
                if(mPlayer != null){
                    mPlayer.selectSubtitle(langCode);
                    hide();
                }
            }
        });

        if(UiUtils.isTablet(getContext())){
            // On tablets, the info panel's existing layout params are changed in place to a fixed
            // width taken from resources.
            ViewGroup.LayoutParams lp = mMovieInfoView.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.player_info_panel_width);
        }

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setActivity(Activity activity) {
        mHostedActivity = activity;
    }
    
    public void setFakeBrightnessView(View fakeBrightnessView){
        mFakeBrightnessView = fakeBrightnessView;
    }

    public void setAvailSubtitleLanguages(String... langCodes) {
        // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
        // before binding.
        mSubtitleOptionsView.bindData(new ArrayList<>(Arrays.asList(langCodes)));
    }

    public void setSubtitleLanguage(String langCode){
    }

    public void setMovieInfo(MKMedia media) {
        // A null media is ignored here, which keeps it from reaching PlayerMovieInfoView.bind(),
        // which throws on null.
        if(media != null){
            mTopBarView.setTitle(media.getTitle());
            mMovieInfoView.bind(media);
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    private void show(int timeout) {
            // Only a hidden overlay is rebuilt. All three bars are shown, both side panels are
            // reset to GONE, and the seek bar and controls are refreshed before the fade-in.
            // Calling show() on a visible overlay only restarts the timers.
            if (!isShowing()) {
                mTopBarView.show();
                mSeekbarView.show();
                mPlaybackControlsView.show();
                mMovieInfoView.setVisibility(GONE);
                mSubtitleOptionsView.setVisibility(GONE);

                setProgress();
                updatePlaybackControl();

                AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
            }

            // Posted on every call, even when the overlay is already visible, so the progress loop
            // restarts after it stopped for dragging, pausing or hiding.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            if (timeout == STICK_TIMEOUT) {
                mHandler.removeMessages(FADE_OUT);
            } else {
                // The earlier FADE_OUT is removed before the new one is queued, so each call
                // restarts the countdown and at most one hide is pending.
                Message msg = mHandler.obtainMessage(FADE_OUT);
                mHandler.removeMessages(FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            }
    }

    public void hide() {
        if (isShowing()) {
            try {
                // Pending progress ticks are dropped first, so no tick refreshes the views while
                // the overlay fades out.
                mHandler.removeMessages(SHOW_PROGRESS);
                AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private int setProgress() {
        // With no player, or while the user drags, returns 0 without touching the seek bar, so the
        // thumb keeps the position the user set.
        if (mPlayer == null || mDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSeekbarView != null) {
            mSeekbarView.update(duration, position, mPlayer.isPlaying());
        }
        return position;
    }

    private void updatePlaybackControl(){
        int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The cast before dividing keeps the fraction. For example, 7 of 15 gives about 0.467,
        // where integer division would give 0.
        float volumeCurrentPercent = (float) volumeCurrent/volumeMax;
        float brightnessCurrentPercent = 1 - mFakeBrightnessView.getAlpha();

        if(mPlaybackControlsView != null){
            mPlaybackControlsView.update(mPlayer.isPlaying(), volumeCurrentPercent, brightnessCurrentPercent);
        }
    }

    /**
     * Playback operations the overlay needs from its host. seekTo takes positions in the same
     * units that getCurrentPosition and getDuration return, and selectSubtitle receives a language
     * code from the subtitle list.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void selectSubtitle(String langCode);
    }

    private void toggleSubtitleOptionView(){
        // The info panel is hidden first whichever way this toggles, so the two side panels are
        // never open together.
        boolean show = !mSubtitleOptionsView.isShowing();
        
        mMovieInfoView.hide();

        if(show){
            mSubtitleOptionsView.show();
            mPlaybackControlsView.hide();

            //Cancel the timeout
            show(STICK_TIMEOUT);
        } else {
            mSubtitleOptionsView.hide();
            mPlaybackControlsView.show();
            // Closing restores the controls and the normal auto-hide timeout.
            show(DEFAULT_TIMEOUT);
        }
    }

    private void toggleMovieInfoView(){
        // Opening the info panel pauses playback and pins the overlay. Closing it hides the whole
        // overlay and resumes playback, through the same callbacks the buttons use but with a null
        // view.
        boolean show = mMovieInfoView.getVisibility() != VISIBLE;
        mSubtitleOptionsView.hide();
        if(show){
            mMovieInfoView.show();
            mPlaybackControlsView.hide();
            show(STICK_TIMEOUT);
            mPlaybackControlListener.onPauseButtonClicked(null);
        } else {
            mMovieInfoView.hide();
            mPlaybackControlsView.show();
            hide();
            mPlaybackControlListener.onResumeButtonClicked(null);
        }
    }

    public void hideSubtitleOptionIcon(){
        mSeekbarView.showSubtitleOptionIcon(false);
    }
}
