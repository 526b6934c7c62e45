/*
 * Stand-in for ExoPlayer 1.x, written for this project. A piece of subtitle text to show. No
 * subtitle is parsed here, so no Cue is ever made.
 */
package com.google.android.exoplayer.text;

/**
 * Lacks ExoPlayer's fields.
 */
public class Cue {
}
