/*
 * Pairs a video id with a last-watched time, mapped by Gson from the JSON keys video_id and
 * last_time; both fields can be set through the constructor or the setters.
 */
package com.valroto.android.model;

import com.google.gson.annotations.SerializedName;

public class RecentlyWatched {

    @SerializedName("video_id")
    private String videoId;
    @SerializedName("last_time")
    private long lastTime;

    /**
     * Leaves both fields at their defaults (null id, zero time) until Gson or the setters fill
     * them.
     */
    public RecentlyWatched() {
    }

    public RecentlyWatched(String videoPureId, long lastTime) {
        this.videoId = videoPureId;
        this.lastTime = lastTime;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections calling equals(Object) do not
     * use this comparison.
     */
    public boolean equals(String videoPureId) {
        return this.videoId.equals(videoPureId);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
