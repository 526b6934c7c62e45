package com.garderio.media.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.garderio.media.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view to let users adjust a value with a custom slide bar.
 *
 * <p>
 *     The control is a semicircle of bars, placed on the left-hand or right-hand side.
 * </p>
 *
 */
public class HalfWheelControl extends View {
    // Min number of bar a wheel can have
    private final int MINIMUN_NUMBER_OF_BAR = 3;

    // Default number of bar a wheel has
    private final int DEFAULT_NUMBER_OF_BAR = 13;

    // Default width of the bar (in pixels)
    private final int DEFAULT_BAR_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());

    // Default height of the bar (in pixels)
    private final int DEFAULT_BAR_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    // Default active and inactive color of the bars
    private final int DEFAULT_ACTIVE_COLOR = Color.GREEN;
    private final int DEFAULT_INACTIVE_COLOR = Color.GRAY;

    // Default side support
    private final SIDE_SUPPORT DEFAULT_SIDE_SUPPORT = SIDE_SUPPORT.RIGHT;

    // Total number of bar the wheel has, by default
    private int mNumberOfBar = DEFAULT_NUMBER_OF_BAR;

    // Holding the color of all bars in the wheel
    private int mActiveColor = DEFAULT_ACTIVE_COLOR;
    private int mInactiveColor = DEFAULT_INACTIVE_COLOR;

    // Icon drawn at the center of the wheel
    private Icon mIcon = new Icon();

    // The width of the bar
    private int mBarWidth;

    // The height of the bar
    private int mBarHeight;

    // The side that is supported
    private SIDE_SUPPORT mSideSupport = DEFAULT_SIDE_SUPPORT;

    // Holding all bars objects of the wheel
    private ArrayList<Bar> mBars = new ArrayList<Bar>();

    // Brush for Drawing the Bars
    private Paint mPaint;

    // Whether the user is currently adjusting the value
    private boolean isAdjusting = false;

    // Value percent 0..1 given by user action
    private float mValuePercent;

    // Listener for value adjusted by user interaction.
    private ValueAdjustedListener mValueAdjustedListener;

    public HalfWheelControl(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);

        initFromAttrs(context, attrs);

        // Stroke width is read from mBarWidth only here, so this must run after initFromAttrs. A
        // later setBarWidth does not change the stroke.
        initPaint();
    }

    public HalfWheelControl(Context context) {
        this(context, null);
    }

    public HalfWheelControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFromAttrs(Context context, AttributeSet attrs) {
        // Without attrs, none of the defaults below apply. Bar width and height stay 0 until their
        // setters are called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HalfWheelControl);

            // Going through the setter clamps values below 3.
            setNumberOfBar(a.getInteger(R.styleable.HalfWheelControl_numberOfBar, DEFAULT_NUMBER_OF_BAR));
            mBarWidth = a.getDimensionPixelSize(R.styleable.HalfWheelControl_barItemWidth, DEFAULT_BAR_WIDTH);
            mBarHeight = a.getDimensionPixelSize(R.styleable.HalfWheelControl_barItemHeight, DEFAULT_BAR_HEIGHT);
            // 2 means LEFT and 1 means RIGHT. Any other value, including a missing attribute (-1),
            // falls back to RIGHT.
            int side_support = a.getInteger(R.styleable.HalfWheelControl_sideSupport, -1);
            switch (side_support) {
                case 2:
                    mSideSupport = SIDE_SUPPORT.LEFT;
                    break;
                case 1:
                    mSideSupport = SIDE_SUPPORT.RIGHT;
                    break;
                default:
                    mSideSupport = DEFAULT_SIDE_SUPPORT;
                    break;
            }
            mActiveColor = a.getColor(R.styleable.HalfWheelControl_activeColor, DEFAULT_ACTIVE_COLOR);
            mInactiveColor = a.getColor(R.styleable.HalfWheelControl_inactiveColor, DEFAULT_INACTIVE_COLOR);

            // -1 means no icon was given, so the icon is not drawn.
            int iconResourceId = a.getResourceId(R.styleable.HalfWheelControl_centerIcon, -1);
            if (iconResourceId != -1) {
                Bitmap iconBitmap = BitmapFactory.decodeResource(this.getResources(), iconResourceId);
                mIcon.setIconBitmap(iconBitmap);
            }

            // -1 means "use the bitmap's own size" (see Icon.getWidth and getHeight).
            mIcon.setWidth(a.getDimensionPixelSize(R.styleable.HalfWheelControl_iconWidth, -1));
            mIcon.setHeight(a.getDimensionPixelSize(R.styleable.HalfWheelControl_iconHeight, -1));

            a.recycle();
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        //Defines the thickness of the stroke
        mPaint.setStrokeWidth(mBarWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //Just when done get measured dimensions.
        calculateBarsCoordinates(mNumberOfBar);
        setValuePercent(mValuePercent, false);
        calculateIconCoordinates();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Make sure the view's size are the same. If not, use the smaller one.
        int size = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom());

        setMeasuredDimension(getPaddingLeft() + size + getPaddingRight(), getPaddingTop() + size + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIcon != null) {
            mIcon.drawSelf(canvas);
        }

        //Draw the bars
        for (Bar bar : mBars) {
            bar.drawSelf(canvas, mPaint, mActiveColor, mInactiveColor);
        }
    }

    /**
     * Determine the bar's (start and end) coordinates.
     */
    private void calculateBarsCoordinates(int quantityOfBar) {
        // A fresh list drops earlier active states; onSizeChanged applies the stored value again.
        mBars = new ArrayList<Bar>();
        // Half the content width minus half the stroke keeps the round-capped bars inside the
        // view. Example: content 300 and bar width 20 give an outer radius of 140. A bar height of
        // 40 then gives an inner radius of 100.
        int distance = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 - mBarWidth / 2;
        int outerRadius = distance;
        int innerRadius = distance - mBarHeight;

        // A bar taller than the radius would push the inner end past the center, so it is clamped
        // to 1.
        if (innerRadius < 1) {
            innerRadius = 1;
        }

        List<Float> angleList = calculateAngleList(quantityOfBar);
        int x0;
        int y0;

        //Make changes to suit X-cord under right or left side support.
        int sideSupportBaseNumber = 1;
        int sideSupportCordinate = 0;

        x0 = (mSideSupport == SIDE_SUPPORT.RIGHT
                ? (getPaddingLeft() + mBarWidth / 2)
                : (getMeasuredWidth() - getPaddingRight() - mBarWidth / 2));
        sideSupportBaseNumber = (mSideSupport == SIDE_SUPPORT.RIGHT
                ? (1)
                : (-1));
        // For LEFT, negating and adding this offset turns each x into x0 - r*cos, mirroring the
        // arc so the bars extend left of the right edge.
        sideSupportCordinate = (mSideSupport == SIDE_SUPPORT.RIGHT
                ? (0)
                : ((getMeasuredWidth() - getPaddingRight()) * 2 - mBarWidth));

        y0 = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        for (int i = 0; i < angleList.size(); i++) {
            // Screen y grows downward, so -90 degrees is the top bar and +90 is the bottom one.
            double radian = angleList.get(i) * Math.PI / 180;

            Bar bar = new Bar();

            int xStart = (int) (outerRadius * Math.cos(radian) + x0) * sideSupportBaseNumber + sideSupportCordinate;
            int yStart = (int) (outerRadius * Math.sin(radian) + y0);
            bar.setStartPoint(new Point(xStart, yStart));

            int xEnd = (int) (innerRadius * Math.cos(radian) + x0) * sideSupportBaseNumber + sideSupportCordinate;
            int yEnd = (int) (innerRadius * Math.sin(radian) + y0);
            bar.setEndPoint((new Point(xEnd, yEnd)));

            mBars.add(bar);
        }

        // Reverse the list of bars (since the outer left side is first in array list)
        Collections.reverse(mBars);
    }

    private void calculateIconCoordinates() {
        int x = (mSideSupport == SIDE_SUPPORT.RIGHT ? (getPaddingLeft()) : (getMeasuredWidth() - getPaddingRight() - mIcon.getWidth()));
        int y = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 - mIcon.getHeight() / 2;

        mIcon.setCoordinates(new Point(x, y));
    }

    /**
     * Determine the angles, evenly spread from -90 to 90 degrees, of all bars.
     */
    private List<Float> calculateAngleList(int quantityOfBar) {

        ArrayList<Float> angleList = new ArrayList<Float>();
        // At least 3 bars (enforced by setNumberOfBar) keeps the divisor above zero. Example: 13
        // bars give a 15 degree step: -90, -75, ... 90.
        float step = (float) 180 / (quantityOfBar - 1);
        int start = -90;

        for (int i = 0; i < quantityOfBar; i++) {
            angleList.add(start + i * step);
        }

        return angleList;
    }

    /**
     * Handle touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //Get Action (ACTION_DOWN, ACTION_MOVE, ACTION_UP)
        int eventaction = event.getAction();

        float curY;

        // Width stands in for height. onMeasure makes them equal when the horizontal and vertical
        // padding sums match.
        int lViewHeight = getWidth();

        // Get height from y axis.
        curY = event.getY();

        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                // touch down starts the adjustment
                isAdjusting = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                isAdjusting = false;
                break;

            case MotionEvent.ACTION_UP:
                performClick();
                isAdjusting = false;
                break;

            default:
                break;
        }

        // We are being dragged so change the progress to the touch position
        if (isAdjusting) {
            // Touching the top gives 1 and the bottom gives 0. Example: y=75 on a 300 px view
            // gives 0.75. Touches outside the view are clamped by setValuePercent.
            setValuePercent((lViewHeight - curY) / lViewHeight, true);
        }
        // Returning true on ACTION_DOWN is what keeps the MOVE events coming. UP and CANCEL clear
        // the flag first, so the release position is not applied.
        return isAdjusting;
    }

    /**
     * Draw an icon in the center of the wheel.
     */
    static class Icon {
        private Bitmap iconBitmap;
        private Point coordinates;

        private int width = -1;
        private int height = -1;

        public Icon() {
            iconBitmap = null;
            coordinates = new Point(0, 0);
        }

        public void setIconBitmap(Bitmap iconBitmap) {
            this.iconBitmap = iconBitmap;
        }

        public void setCoordinates(Point coordinates) {
            this.coordinates = coordinates;
        }

        public int getWidth() {
            // A negative width means fall back to the bitmap's width. With no bitmap it stays -1.
            return width > -1 ? width : (iconBitmap != null ? iconBitmap.getWidth() : width);
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height > -1 ? height : (iconBitmap != null ? iconBitmap.getHeight() : height);
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void drawSelf(Canvas canvas) {

            if (iconBitmap != null) {
                Rect dstRectForRender = new Rect(coordinates.x, coordinates.y, coordinates.x + getWidth(), coordinates.y + getHeight());
                // A null source rect scales the whole bitmap into the destination box.
                canvas.drawBitmap(iconBitmap, null, dstRectForRender, null);
            }
        }
    }

    /**
     * This class represents a bar line shape of the HalfWheelControl.
     *
     * A bar starts in the inactive state.
     */
    static class Bar {
        // Starting point of the bar
        private Point startPoint;
        // Ending point of the bar
        private Point endPoint;
        // whether if the bar is active
        private boolean isActive = false;

        public void setStartPoint(Point start) {
            startPoint = start;
        }

        public void setEndPoint(Point end) {
            endPoint = end;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        /**
         * Drawing the line
         */
        public void drawSelf(Canvas canvas, Paint paint, int activeColor, int inactiveColor) {
            // The paint is shared by all bars, so its color is set for each bar just before
            // drawing it.
            paint.setColor(!isActive ? inactiveColor : activeColor);
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        }
    }

    public interface ValueAdjustedListener {
        /**
         * Notification that the main value has been adjusted
         *
         * @param value
         *            percentage of 0..1
         */
        void onValueAdjusted(float value);
    }

    /**
     * Support side
     */
    public enum SIDE_SUPPORT {
        LEFT, RIGHT
    }

    public void setNumberOfBar(int number) {
        // Fewer than 3 bars is raised to 3 so the angle step stays finite.
        mNumberOfBar = number < MINIMUN_NUMBER_OF_BAR ? MINIMUN_NUMBER_OF_BAR : number;
    }

    public void setBarWidth(int widthInPixel) {
        mBarWidth = widthInPixel;
    }

    public void setBarHeight(int heightInPixel) {
        mBarHeight = heightInPixel;
    }

    public void setSideSupport(SIDE_SUPPORT side) {
        // A null side is ignored and the current side is kept.
        if (side != null) mSideSupport = side;
    }

    public void setActiveColor(int color) {
        mActiveColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        mInactiveColor = color;
        invalidate();
    }

    public void setIconResource(int iconResourceId) {
        // Ids of 0 or below are ignored and leave the current icon in place.
        if (iconResourceId > 0) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(this.getResources(), iconResourceId);
            mIcon.setIconBitmap(iconBitmap);
            calculateIconCoordinates();
            invalidate();
        }
    }

    public void setIconWidth(int widthInPx) {
        mIcon.setWidth(widthInPx);
        calculateIconCoordinates();
        invalidate();
    }

    public void setIconHeight(int heightInPx) {
        mIcon.setHeight(heightInPx);
        calculateIconCoordinates();
        invalidate();
    }

    public void setValueAdjustedListener(ValueAdjustedListener listener) {
        mValueAdjustedListener = listener;
    }

    /**
     * After the reverse in calculateBarsCoordinates, index 0 is the bottom bar, so the active bars
     * fill upward.
     */
    public void setValuePercent(float value, boolean notifyListener) {

        if (value < 0) value = 0f;
        if (value > 1) value = 1f;

        mValuePercent = value;

        // The listener is told the clamped value before the bars update. It is called even when
        // the value is unchanged.
        if (mValueAdjustedListener != null && notifyListener) {
            mValueAdjustedListener.onValueAdjusted(mValuePercent);
        }

        //rounding the up or down fraction of the percent, adding 0.5f before typecasting to int.
        int activeBars = (int) (mBars.size() * value + 0.5f);

        //show what size is the activeBars out of total bar.
        for (int i = 0; i < mBars.size(); i++) {
            if (i < activeBars) {
                mBars.get(i).setActive(true);
            } else {
                mBars.get(i).setActive(false);
            }
        }
        invalidate();
    }
}
