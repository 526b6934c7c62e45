/*
 * Event telling whether parental control is now on, tagged with the source that raised it.
 */
package com.valroto.android.model.eventbus;

public class ParentalControlStateChangedEvent {
    public boolean isActivated;
    public String sourceTag;

    public ParentalControlStateChangedEvent(boolean activated, String tag) {
        this.isActivated = activated;
        this.sourceTag = tag;
    }
}
