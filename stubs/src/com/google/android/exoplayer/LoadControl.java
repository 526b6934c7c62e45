/*
 * Stand-in for ExoPlayer 1.x, written for this project. Controls how much media sample sources
 * buffer; no media is loaded here, so it has no members.
 */
package com.google.android.exoplayer;

/**
 * Empty, unlike the LoadControl of ExoPlayer 1.x, which declares register and update.
 */
public interface LoadControl {
}
