package com.garderio.media.common.listener;

/**
 * Callback pair a loader uses to signal when loading starts and when it finishes.
 */
public interface OnDataLoadingListener {

    /**
     * Notify that data has been loaded successfully
     */
    void onDataLoadFinished();

    /**
     * Notify that data loading has been started
     */
    void onDataLoadStarted();
}
