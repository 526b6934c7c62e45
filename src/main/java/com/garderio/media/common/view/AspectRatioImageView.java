/*
 * Image view that computes its height from its measured width.
 */
package com.garderio.media.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width / aspect ratio. A ratio of 0 or less
 * measures as a plain ImageView.
 */
public class AspectRatioImageView extends ImageView {

  private float aspectRatio;

  public AspectRatioImageView(Context context) {
    super(context);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
    // The new ratio only applies on the next measure pass, hence the layout request.
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Super runs first so the width the parent allows is known; only the height is replaced, e.g.
    // width 320 with ratio 1.6 gives height 200, truncated toward zero.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (aspectRatio > 0) {
      int width = getMeasuredWidth();
      setMeasuredDimension(width, (int) (width / aspectRatio));
    }
  }
}
