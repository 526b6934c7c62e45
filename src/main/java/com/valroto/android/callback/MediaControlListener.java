/*
 * Callbacks that a media player's controls use to report button taps and seek, volume and
 * brightness changes; each button callback receives the tapped view.
 */
package com.valroto.android.callback;

import android.view.View;

public interface MediaControlListener {
    void onRewindButtonClicked(View view);

    void onForwardButtonClicked(View view);

    void onSeekbarAdjusted(int position);

    void onVolumeAdjusted(float volume);

    void onBrightnessAdjusted(float brightness);

    void onPlayButtonClicked(View view);

    void onPauseButtonClicked(View view);

    void onStopButtonClicked(View view);

    void onResumeButtonClicked(View view);

    void onSubtitleOptionsButtonClicked(View view);

    void onNextButtonClicked(View view);

    void onPreviousButtonClicked(View view);
}
