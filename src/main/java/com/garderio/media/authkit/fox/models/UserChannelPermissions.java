/*
 * Channel lists from the subscribed-channels request, parsed by Gson. Either list is null when its
 * JSON key is absent.
 */
package com.garderio.media.authkit.fox.models;

import java.util.List;

public class UserChannelPermissions {
    /**
     * Channel strings the user is subscribed to, set apart from the unsubscribed ones below.
     */
    private List<String> subscribed;
    private List<String> unsubscribed;

    public UserChannelPermissions(List<String> subscribed, List<String> unsubscribed) {
        this.subscribed = subscribed;
        this.unsubscribed = unsubscribed;
    }

    public List<String> getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(List<String> subscribed) {
        this.subscribed = subscribed;
    }

    public List<String> getUnsubscribed() {
        return unsubscribed;
    }

    public void setUnsubscribed(List<String> unsubscribed) {
        this.unsubscribed = unsubscribed;
    }
}
