/*
 * Draws a thin horizontal bar: a half-transparent outline rectangle that is filled from the left
 * in proportion to a progress fraction between 0 and 1. onSizeChanged computes the outline
 * rectangle from the view's size and padding, and onDraw reuses it for both the outline and the
 * fill. setProgress clamps its input and asks for a redraw.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.valroto.android.R;

public class WatchedProgressView extends View {
    private int mBorderColor = getResources().getColor(R.color.fmp_primary_color_light);
    private int mProgressColor = getResources().getColor(R.color.fmp_primary_color_light);
    /**
     * Converts 1 dp to pixels and rounds to the nearest pixel by adding 0.5 before the int cast.
     * Example: at density 1.5 this gives 1.5 + 0.5 = 2 px.
     */
    private int mBorderWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) + 0.5f);

    private Paint mBorderPaint;
    private Paint mProgressPaint;
    private Rect mBorderRect;
    private float mProgress = 0.0f; // 0.0 <= mProgress <= 1.0

    public WatchedProgressView(Context context) {
        this(context, null);
    }

    public WatchedProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WatchedProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // An alpha of 127 out of 255 makes the outline about half transparent while the fill stays
        // opaque.
        mBorderPaint.setAlpha(127);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A stroke is drawn centered on the rectangle's edge, so the rectangle is inset by half
        // the stroke to keep the outline inside the view. Example: a 2 px border in a 200 px wide
        // view with no padding gives an inset of 1, so left is 1 and right is 199.
        int inset = (int) (mBorderWidth / 2 + 0.5f);
        int top = getPaddingTop() + inset;
        int bottom = h - getPaddingBottom() - inset;
        int left = getPaddingLeft() + inset;
        int right = w - getPaddingRight() - inset;
        // onDraw uses this rectangle and expects it to be set here, once the view has been given a
        // size.
        mBorderRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(mBorderRect, mBorderPaint);
        // The right edge is the left edge plus the border's width scaled by mProgress. Example:
        // left 1 and right 199 at 0.5 give 100.
        Rect inner = new Rect(mBorderRect.left, mBorderRect.top, mBorderRect.left + (int) (mBorderRect.width() * mProgress), mBorderRect.bottom);
        canvas.drawRect(inner, mProgressPaint);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped to the nearest bound. Example: -0.2 becomes 0 and 1.5
        // becomes 1.
        if (progress < 0.0f) {
            progress = 0.0f;
        } else if (progress > 1.0f) {
            progress = 1.0f;
        }

        mProgress = progress;
        // invalidate schedules a redraw, which makes onDraw use the new fraction.
        invalidate();
    }
}
