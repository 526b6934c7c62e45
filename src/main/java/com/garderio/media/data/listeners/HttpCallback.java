package com.garderio.media.data.listeners;

/**
 * Fired when Http calls finish
 */
public interface HttpCallback<T> {

    /**
     * The result and the error arrive in one call, so the receiver must check which one is set.
     */
    void onResponse(T httpResult, Exception error);

}
