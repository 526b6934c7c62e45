/*
 * Event that pairs a RecentlyWatched record with a source string, keeping the reference that was
 * passed in.
 */
package com.valroto.android.model.eventbus;

import com.valroto.android.model.RecentlyWatched;

public class SaveLastTimeEvent {

    public RecentlyWatched data;
    public String source;

    public SaveLastTimeEvent(RecentlyWatched data, String source) {
        this.data = data;
        this.source = source;
    }
}
