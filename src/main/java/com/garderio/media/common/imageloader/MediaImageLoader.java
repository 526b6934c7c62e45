/*
 * Loads an image into an ImageView from a URL string or a drawable resource id. Callers can pass a
 * placeholder resource or MediaImageDisplayOptions, and the implementation chooses the display
 * settings.
 */
package com.garderio.media.common.imageloader;

import android.widget.ImageView;

import com.garderio.media.common.imageloader.impl.MediaImageDisplayOptions;

public interface MediaImageLoader {

    void displayImage(String imageUrl, ImageView imageView);

    void displayImage(String imageUrl, ImageView imageView, int placeholderResId);

    /**
     * Overload method to display a drawable resource
     *
     * @param imageResId
     * @param imageView
     */
    public void displayImage(int imageResId, ImageView imageView) ;

    void displayImage(String imageUrl, ImageView imageView, MediaImageDisplayOptions opts);
}
