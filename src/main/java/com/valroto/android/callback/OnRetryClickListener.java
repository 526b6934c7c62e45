/*
 * Single-callback contract used to start an operation or retry it.
 */
package com.valroto.android.callback;

public interface OnRetryClickListener {
    void onStartOrRetry();
}
