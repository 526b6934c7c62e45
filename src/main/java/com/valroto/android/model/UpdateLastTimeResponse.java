/*
 * Receives the single last_time value that Gson maps onto lastTime.
 */
package com.valroto.android.model;

import com.google.gson.annotations.SerializedName;

public class UpdateLastTimeResponse {
    @SerializedName("last_time")
    private long lastTime;

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
