/*
 * Measures how long one media item is watched and how far it got, then reports both as labelled
 * buckets to FICTracker. Each startTimeTracking/stopTimeTracking pair adds its interval to
 * spentTime, which nothing shown resets, so totals build up across pauses.
 */
package com.valroto.android.utils;

import com.valroto.android.model.MKMedia;

public class MediaPlayerLogger {

    public static final long MIN_IN_MILIS = 60 * 1000;
    public static final long HOUR_IN_MILIS = 60 * MIN_IN_MILIS;
    public static final long DAY_IN_MILIS = 24 * HOUR_IN_MILIS;
    public static final long WEEK_IN_MILIS = 7 * DAY_IN_MILIS;
    public static final int HOUR_IN_SEC = 60 * 60;

    private long startTime;
    private long spentTime;
    private MKMedia media;

    public MediaPlayerLogger(MKMedia media) {
        this.media = media;
    }

    public void startTimeTracking() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Needs a prior startTimeTracking; otherwise startTime is still 0 and the whole current clock
     * value is added.
     */
    public void stopTimeTracking() {
        long endTime = System.currentTimeMillis();
        spentTime += (endTime - startTime);
    }

    public void logSpentTimeTracking(boolean isTrailer) {
        String duration = null;
        // Integer division floors to whole minutes. For example, 61 minutes gives LABEL_GT_60 and
        // exactly 60 gives LABEL_30_60, because each test is strict. A negative total leaves
        // duration null.
        long totalMins = spentTime / MIN_IN_MILIS;
        if (totalMins > 60) {
            duration = FICTracker.LABEL_GT_60;
        } else if (totalMins > 30) {
            duration = FICTracker.LABEL_30_60;
        } else if (totalMins > 20) {
            duration = FICTracker.LABEL_20_30;
        } else if (totalMins > 10) {
            duration = FICTracker.LABEL_10_20;
        } else if (totalMins >= 0) {
            duration = FICTracker.LABEL_0_10;
        }

        FICTracker.getInstance().trackTimeSpentWatchingVideo(media.getTitle(), media.getId(), media.getCategory(),
                (isTrailer ? "Trailer" : "Movie"), duration);
    }

    /**
     * @param duration: video duration
     * @param currentPosition: progress of playing
     */
    public void logWatchedProgressEvent(int duration, int currentPosition, boolean isTrailer) {
        String progress = FICTracker.LABEL_0_25; // default

        // A zero or negative duration keeps the LABEL_0_25 default, which avoids dividing by zero.
        // For example, position 45 of 100 gives 0.45, which maps to LABEL_25_50.
        if (duration > 0) {
            float percent = 1.0f * currentPosition /duration;
            if (percent >= 0.75) {
                progress = FICTracker.LABEL_75_100;
            } else if (percent >= 0.5) {
                progress = FICTracker.LABEL_50_75;
            } else if (percent >= 0.25) {
                progress = FICTracker.LABEL_25_50;
            } else if (percent >= 0) {
                progress = FICTracker.LABEL_0_25;
            }
        }

        FICTracker.getInstance().trackVideoWatchProgress(media.getTitle(), media.getId(), media.getCategory(),
                (isTrailer ? "Trailer" : "Movie"), progress);
    }
}
