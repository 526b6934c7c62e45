/*
 * Stand-in for ExoPlayer 1.x, written for this project. A DataSource that reads URIs; the manifest
 * fetcher and the UTC timing resolver take this type.
 */
package com.google.android.exoplayer.upstream;

/**
 * Lacks ExoPlayer's getUri.
 */
public interface UriDataSource extends DataSource {
}
