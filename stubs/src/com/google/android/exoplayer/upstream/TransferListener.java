/*
 * Stand-in for ExoPlayer 1.x, written for this project. Something told about data transfers; the
 * data sources here take one but do not measure transfers, so it has no members.
 */
package com.google.android.exoplayer.upstream;

/**
 * Lacks ExoPlayer's onTransfer callbacks.
 */
public interface TransferListener {
}
