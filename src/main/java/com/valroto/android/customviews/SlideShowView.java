/*
 * ViewPager that pages itself on a timer. setAdapter starts a runnable that reposts itself on the
 * view's message queue after each turn. Detaching from the window removes it.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valroto.android.adapter.SliderPagerAdapter;

/**
 * The home highlight slider: a ViewPager that moves to the next slide every few seconds; a
 * looping adapter makes it go on past the last slide to the first.
 */
public class SlideShowView extends ViewPager {

    /**
     * Five seconds between automatic page turns.
     */
    private static final long SLIDE_INTERVAL_MS = 5000;

    private final Runnable mNextSlide = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page after the last, e.g. with count 4, item 3 goes to
                // (3+1)%4 = 0; with one page or none the view stays put, but the timer keeps
                // running.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            scheduleNextSlide();
        }
    };

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SliderPagerAdapter adapter) {
        super.setAdapter(adapter);
        scheduleNextSlide();
    }

    private void scheduleNextSlide() {
        // Clearing first keeps at most one turn pending, so calling setAdapter again does not
        // double the pace.
        removeCallbacks(mNextSlide);
        postDelayed(mNextSlide, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so it no longer fires once the view has left the window.
        removeCallbacks(mNextSlide);
        super.onDetachedFromWindow();
    }
}
