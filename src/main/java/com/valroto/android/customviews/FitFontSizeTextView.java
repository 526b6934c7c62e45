package com.valroto.android.customviews;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.garderio.media.common.view.TypefaceTextView;

/**
 * TextView that automatically shrink its text size to fit inside provided number of text lines.
 */

public class FitFontSizeTextView extends TypefaceTextView {

    /**
     * Number of lines the text may occupy. It is multiplied with the available width to give the
     * fitting budget.
     */
    private float mMaxLines = 2;
    private float mMaxTextSize;

    public FitFontSizeTextView(Context context) {
        this(context, null);
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size from XML or style is the upper bound; fitting only ever shrinks from it.
        mMaxTextSize = getTextSize();
    }

    /**
     * Each time the view sizes has changed, this method will be called.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on resize, because the fit depends on the current width.
        setTextWithFontSizeAutoFit(getText().toString());
    }

    public void setTextWithFontSizeAutoFit(String text) {
        calcutateFontSize(text);
        setText(text);
    }

    private void calcutateFontSize(String text) {
        if(text != null){
            float textMaxSize = mMaxTextSize;//maxSize
            float textMaxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            TextPaint paint = getPaint();
            // Shrinks 1 px per step until the text plus a trailing space fits within width ×
            // lines. For example, width 300 with 2 lines needs under 600. The paint keeps the last
            // tested size, never below 1.
            for(;;){
                paint.setTextSize(textMaxSize);
                float textTestWidth = paint.measureText(text+" ");
                textMaxSize-=1;
                if(textMaxSize<=0)break;
                if(textTestWidth<textMaxWidth*mMaxLines)break;
            }
        }
    }

}
