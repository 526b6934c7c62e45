/*
 * Text view that loads a custom typeface from the app's assets when its layout sets the font
 * attribute.
 */
package com.garderio.media.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garderio.media.common.R;

/**
 * TextView drawn in the font whose asset path the font attribute gives (e.g. @string/roboto_bold).
 */
public class TypefaceTextView extends TextView {

  public TypefaceTextView(Context context) {
    this(context, null);
  }

  public TypefaceTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      // Reads the font from the XML attributes, falling back to the theme style named by
      // defStyleAttr.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, defStyleAttr, 0);
      String fontPath = a.getString(R.styleable.TypefaceTextView_font);
      // Recycled at once, because a TypedArray must be handed back after reading.
      a.recycle();
      // Skipped in edit mode so the layout preview does not load assets; each view creates its own
      // Typeface, and nothing is cached.
      if (fontPath != null && !isInEditMode()) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
      }
    }
  }
}
