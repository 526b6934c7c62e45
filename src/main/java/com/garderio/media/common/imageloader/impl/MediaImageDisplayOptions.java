/*
 * Holds per-call display settings for the image loader: a placeholder resource, whether to fade
 * in, and the fade duration in milliseconds. The constructor is private, so instances come only
 * from Builder.build(), and the getters expose no setters. The loader applies the placeholder only
 * when it is greater than zero, and the duration only when fade-in is on.
 */
package com.garderio.media.common.imageloader.impl;

/**
 * Option to bind to ImageView
 */
public class MediaImageDisplayOptions {

    private int mDrawableResourcePlaceholder;
    private boolean mIsFadeIn;
    private long mFadeInDuration;


    private MediaImageDisplayOptions() {
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public int getDrawableResourcePlaceholder() {
        return mDrawableResourcePlaceholder;
    }

    public boolean isFadeIn() {
        return mIsFadeIn;
    }

    public static class Builder {

        /**
         * -1 means "no placeholder" because the loader only applies ids above zero.
         */
        private int resourcePlaceholder = -1;
        private boolean isFadeIn = false;
        /**
         * Default fade duration in milliseconds; it is used only after fadeIn is called with a
         * positive value.
         */
        private long fadeInDuration = 200;

        public MediaImageDisplayOptions.Builder setPlaceHolder(int resourceId) {
            resourcePlaceholder = resourceId;
            return this;
        }

        /**
         * A duration of zero or less turns fading off but keeps the earlier duration: fadeIn(300)
         * then fadeIn(0) leaves isFadeIn false and fadeInDuration 300.
         */
        public MediaImageDisplayOptions.Builder fadeIn(long durationInMillis) {
            if (durationInMillis > 0) {
                isFadeIn = true;
                fadeInDuration = durationInMillis;
            } else {
                isFadeIn = false;
            }

            return this;

        }

        /**
         * Copies the builder's current values into a new object, so the builder can be changed and
         * built again without affecting earlier results.
         */
        public MediaImageDisplayOptions build() {
            MediaImageDisplayOptions mediaImageDisplayOptions = new MediaImageDisplayOptions();
            mediaImageDisplayOptions.mDrawableResourcePlaceholder = resourcePlaceholder;
            mediaImageDisplayOptions.mIsFadeIn = isFadeIn;
            mediaImageDisplayOptions.mFadeInDuration = fadeInDuration;
            return mediaImageDisplayOptions;
        }
    }

}
