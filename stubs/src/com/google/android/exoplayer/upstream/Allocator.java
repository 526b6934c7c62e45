/*
 * Stand-in for ExoPlayer 1.x, written for this project. Hands out buffer memory for loaded media;
 * no media is loaded here, so it has no members.
 */
package com.google.android.exoplayer.upstream;

/**
 * No allocate, unlike ExoPlayer.
 */
public interface Allocator {
}
