/*
 * Inflates a poster layout into this FrameLayout: an aspect-ratio image that an image loader fills
 * from a URL, plus a play-icon overlay and a gradient overlay. XML attributes set the image's
 * aspect ratio and whether each overlay starts visible, and both overlays default to visible.
 * Callers pass a URL to bind and can toggle either overlay later.
 */
package com.garderio.media.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garderio.media.common.R;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;

/**
 * View for holding poster.
 */

public class MediaPosterView extends FrameLayout {

  private AspectRatioImageView ivBanner;
  private ImageView ivPlayOverlay;
  private View ivGradientOverlay;

  private MediaImageLoader imageLoader;

  public MediaPosterView(Context context) {
    this(context, null, 0);
  }

  public MediaPosterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // init must run before the attribute block, because that block uses the child views found by
    // inflation.
    init();

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
      // A missing aspectRatio attribute passes 0 to the image view.
      float aspectRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectRatio, 0);
      ivBanner.setAspectRatio(aspectRatio);
      a.recycle();
      a = context.obtainStyledAttributes(attrs, R.styleable.MediaPosterView);
      boolean displayPlayOverlay = a.getBoolean(R.styleable.MediaPosterView_displayPlayOverlay, true);
      enableOverlay(ivPlayOverlay, displayPlayOverlay);
      boolean displayGradientOverlay = a.getBoolean(R.styleable.MediaPosterView_displayGradientOverlay, true);
      enableOverlay(ivGradientOverlay, displayGradientOverlay);
      a.recycle();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MediaPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // This constructor reads no XML attributes, so the aspect ratio and overlay visibility stay as
    // the inflated layout sets them.
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.merge_media_poster_view, this);
    ivBanner = (AspectRatioImageView) findViewById(R.id.iv_image);
    ivPlayOverlay = (ImageView) findViewById(R.id.iv_overlay_play);
    ivGradientOverlay = findViewById(R.id.view_overlay_gradient);

    imageLoader = MediaImageLoaderFactory.getImageLoader(getContext());
  }

  public void bind(String url) {
    // Delegates to the image loader obtained in init, with the banner image view as the target.
    imageLoader.displayImage(url, ivBanner);
  }

  private void enableOverlay(View viewOverlay, boolean enable) {
    // The null check covers a layout that lacks one of the overlay ids, since findViewById then
    // returns null.
    if (viewOverlay != null) {
      if (enable) {
        viewOverlay.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        viewOverlay.setVisibility(View.INVISIBLE);
      }
    }
  }

  public void showPlayIconOverlay(boolean show) {
    enableOverlay(ivPlayOverlay, show);
  }

  public void showGradientOverlay(boolean show) {
    enableOverlay(ivGradientOverlay, show);
  }
}
