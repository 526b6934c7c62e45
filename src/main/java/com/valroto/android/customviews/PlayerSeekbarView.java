/*
 * A horizontal player control bar that inflates a merged layout with a seek bar, elapsed and
 * remaining time labels, a play/pause button and a subtitle options button, and forwards user
 * actions to a MediaControlListener. The host calls update with duration and position in
 * milliseconds; it rewrites the labels, swaps the play/pause icon and moves the seek bar unless
 * the user is dragging it. Drag start and end go to a separate OnSeekbarChanged listener and also
 * toggle a flag that update reads. Each listener is optional, and its callbacks are skipped while
 * it is null.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.callback.MediaControlListener;
import com.garderio.media.common.util.AnimationUtils;

import java.util.Formatter;
import java.util.Locale;

public class PlayerSeekbarView extends LinearLayout {

    private MediaControlListener mMediaControlListener;
    private OnSeekbarChanged mSeekbarListener;

    private SeekBar mSeekBar;
    private TextView mTvCurrentTime;
    private TextView mTvEndTime;
    private ImageView mPlayButton;
    private View mSubtitleOptionsButton;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Holds the playing flag from the last update call, and the play button click reads it to
     * choose between pause and resume, so before the first update a click requests resume.
     */
    private boolean isPlayingState = false;
    /**
     * True between the seek bar's start and stop tracking callbacks; while it is set, update
     * leaves the seek bar's max and progress alone so the thumb is not pulled away from the user's
     * finger.
     */
    private boolean isDragging;

    public interface OnSeekbarChanged {
        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    public PlayerSeekbarView(Context context) {
        this(context, null);
    }

    public PlayerSeekbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSeekbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSeekbarListener(OnSeekbarChanged listener) {
        this.mSeekbarListener = listener;
    }

    private void init() {
        // Inflating has to come first, because the lookups below and the listeners attached in
        // setEvents need these child views to exist.
        inflate(getContext(), R.layout.merge_player_seekbar, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.player_overlay_background));
        mSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_player_seekbar_current_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_player_seekbar_end_time);
        mPlayButton = (ImageView) findViewById(R.id.iv_player_seekbar_btn_play);
        mSubtitleOptionsButton = findViewById(R.id.iv_player_seekbar_btn_subtitle_options);

        setEvents();

        // One builder and Formatter pair is shared by every stringForTime call, which clears the
        // builder before each use.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    }

    private void setEvents() {
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes are forwarded, so setProgress calls from update or
                // setCurrentPosition do not come back as seek requests; progress is in whatever
                // units were given to setMax.
                if (mMediaControlListener != null && fromUser) {
                    mMediaControlListener.onSeekbarAdjusted(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekbarListener != null) {
                    mSeekbarListener.onStartTrackingTouch();
                }
                isDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekbarListener != null) {
                    mSeekbarListener.onStopTrackingTouch();
                }
                isDragging = false;
            }
        });

        mSubtitleOptionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaControlListener != null) {
                    mMediaControlListener.onSubtitleOptionsButtonClicked(v);
                }

            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaControlListener != null) {
                    // The button acts as a toggle: if the last update said playing, a click asks
                    // to pause, otherwise it asks to resume.
                    if (isPlayingState) {
                        mMediaControlListener.onPauseButtonClicked(view);
                    } else {
                        mMediaControlListener.onResumeButtonClicked(view);
                    }
                }

            }
        });
    }

    private void changeButtonState(boolean isPlayingState) {
        if (isPlayingState) {
            mPlayButton.setImageResource(R.drawable.ic_player_pause_small);
        } else {
            mPlayButton.setImageResource(R.drawable.ic_player_play_small);
        }
    }

    /**
     * Both arguments are in seconds, and the labels are hidden unless the duration is positive and
     * the position is not negative. Example: duration 125 and position 65 show "01:05" and "-
     * 01:00".
     */
    private void setLabelTime(long durationInSecond, long positionInSecond) {
        if (durationInSecond > 0 && positionInSecond >= 0) {
            mTvEndTime.setVisibility(VISIBLE);
            mTvCurrentTime.setVisibility(VISIBLE);
            mTvEndTime.setText("- " + stringForTime(durationInSecond - positionInSecond));
            mTvCurrentTime.setText(stringForTime(positionInSecond));
        } else {
            mTvCurrentTime.setVisibility(INVISIBLE);
            mTvEndTime.setVisibility(INVISIBLE);
        }


    }
    /**
     * Splits a second count into hours, minutes and seconds, and adds the hour field only when it
     * is non-zero. Example: 3725 gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as
     * "1:02:05", while 65 gives "01:05".
     */
    private String stringForTime(long timeInSecond) {
        long seconds = timeInSecond % 60;
        long minutes = (timeInSecond / 60) % 60;
        long hours = timeInSecond / 3600;

        // Formatter appends to the builder, so without this reset each result would carry the text
        // of earlier calls in front of it.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }


    public void setMediaControlListener(MediaControlListener mediaControlListener) {
        this.mMediaControlListener = mediaControlListener;
    }

    /**
     * Both this value and the one from setCurrentPosition are overwritten by the next update call
     * unless a drag is in progress.
     */
    public void setDuration(int duration) {
        mSeekBar.setMax(duration);
    }

    public void setCurrentPosition(int position) {
        mSeekBar.setProgress(position);
    }

    public void setBufferPosition(int position) {
        mSeekBar.setSecondaryProgress(position);
    }

    public void hide() {
        AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
    }

    public void update(int duration, int currentPosition, boolean isVideoPlaying) {
        // Integer division drops the milliseconds, so 65999 ms shows as 65 seconds, "01:05".
        setLabelTime(duration / 1000, currentPosition / 1000);
        isPlayingState = isVideoPlaying;
        changeButtonState(isPlayingState);

        if(!isDragging) {
            // Max is set before progress because the seek bar clamps progress to its current max,
            // so a position beyond the old max would otherwise be cut short.
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(currentPosition);
        }

    }

    public void show() {
        AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing, and both INVISIBLE and GONE read as hidden.
        return this.getVisibility() == View.VISIBLE;
    }

    public void showSubtitleOptionIcon(boolean shouldShow) {
        if (shouldShow) {
            mSubtitleOptionsButton.setVisibility(VISIBLE);
        } else {
            // GONE removes the button from the layout so its space is given to the other children,
            // unlike INVISIBLE.
            mSubtitleOptionsButton.setVisibility(GONE);
        }
    }
}
