/*
 * An overlay panel of playback buttons plus two half-wheel controls, one for volume and one for
 * brightness, which passes every tap and wheel change to a single MediaControlListener. The owner
 * pushes player state in through update(), which records whether playback is running and redraws
 * the play button. That recorded flag then decides whether the next play-button tap reports pause
 * or resume. Taps and wheel changes made before a listener is set are dropped.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valroto.android.R;
import com.valroto.android.callback.MediaControlListener;
import com.garderio.media.common.util.AnimationUtils;
import com.garderio.media.common.view.HalfWheelControl;

public class PlayerControlsView extends RelativeLayout {
    private HalfWheelControl mBrightnessControl;
    private HalfWheelControl mVolumeControl;
    private ImageView mPlayButton;
    private View mForwardButton;
    private View mRewindButton;

    private MediaControlListener mMediaControlListener;
    /**
     * Mirror of the player state as last passed to update(). It starts false, so until the first
     * update() a play-button tap reports resume, and the button shows whatever icon the layout
     * gives it.
     */
    private boolean isPlayingState = false;

    public PlayerControlsView(Context context) {
        this(context, null);
    }

    public PlayerControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates the merge layout with this view as parent, so its children become direct
        // children here and the findViewById lookups below find them.
        inflate(getContext(), R.layout.merge_player_overlay_media_control, this);

        mBrightnessControl = (HalfWheelControl) findViewById(R.id.cv_overlay_media_control_brightness);
        mVolumeControl = (HalfWheelControl) findViewById(R.id.cv_overlay_media_control_volume);
        // Both wheels start at 1.0 until the owner calls update() with real values.
        mVolumeControl.setValuePercent(1.0f, false);
        mBrightnessControl.setValuePercent(1.0f, false);

        mPlayButton = (ImageView) findViewById(R.id.iv_overlay_media_control_btn_play);
        mForwardButton = findViewById(R.id.iv_overlay_media_control_btn_forward);
        mRewindButton = findViewById(R.id.iv_overlay_media_control_btn_rewind);

        setEvents();
    }

    private void setEvents() {
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaControlListener != null) {
                    // The callback is chosen from the recorded state rather than from the icon:
                    // while playing the tap reports pause, otherwise it reports resume.
                    if(isPlayingState){
                        mMediaControlListener.onPauseButtonClicked(v);
                    } else {
                        mMediaControlListener.onResumeButtonClicked(v);
                    }
                }
            }
        });

        mRewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaControlListener != null) mMediaControlListener.onRewindButtonClicked(v);
            }
        });

        mForwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaControlListener != null) mMediaControlListener.onForwardButtonClicked(v);
            }
        });
        //value from brightness wheel range from 0.0 to 1.0
        mBrightnessControl.setValueAdjustedListener(new HalfWheelControl.ValueAdjustedListener() {
            @Override
            public void onValueAdjusted(float percent) {
                if (mMediaControlListener != null) mMediaControlListener.onBrightnessAdjusted(percent);
            }
        });
        //value from volume wheel range from 0.0 to 1.0
        mVolumeControl.setValueAdjustedListener(new HalfWheelControl.ValueAdjustedListener() {
            @Override
            public void onValueAdjusted(float percent) {
                if (mMediaControlListener != null) mMediaControlListener.onVolumeAdjusted(percent);
            }
        });
    }

    public void setMediaControlListener(MediaControlListener listener) {
        mMediaControlListener = listener;
    }

    public void hide() {
        // Fades out through AnimationUtils. isShowing() only compares the visibility flag, so its
        // answer during the fade depends on when AnimationUtils changes that flag.
        AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
    }

    /**
     * The values are fractions like those the wheels report. A negative volumeValue leaves the
     * volume wheel as it is, while brightness is always set. For example, update(true, -1f, 0.4f)
     * switches to the pause icon and moves only the brightness wheel to 0.4.
     */
    public void update(boolean isVideoPlaying, float volumeValue, float brightnessValue) {
        isPlayingState = isVideoPlaying;
        changeButtonState(isPlayingState);

        if(volumeValue >= 0){
            mVolumeControl.setValuePercent(volumeValue, false);
        }
        mBrightnessControl.setValuePercent(brightnessValue, false);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. The parameter shadows the
     * field of the same name and is the value used here.
     */
    private void changeButtonState(boolean isPlayingState) {
        if(isPlayingState){
            mPlayButton.setImageResource(R.drawable.ic_player_pause);
        } else {
            mPlayButton.setImageResource(R.drawable.ic_player_play);
        }
    }
}
