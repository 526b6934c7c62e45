/*
 * Adds nothing to the player's VideoLink; equality by url is inherited from it.
 */
package com.garderio.media.common.presentation.model;

/**
 * The presentation layer's video link; the player's own VideoLink holds its url and bit rate.
 */
public class VideoLink extends com.valroto.android.mediakit.player.VideoLink {

    public VideoLink() {
    }
}
