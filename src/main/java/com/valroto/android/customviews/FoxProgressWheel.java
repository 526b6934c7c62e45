/*
 * Progress wheel that takes its bar colour from the app's light primary colour resource and starts
 * spinning as soon as it is built.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.valroto.android.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FoxProgressWheel extends ProgressWheel {

    public FoxProgressWheel (Context context) {
        this(context, null);
    }

    public FoxProgressWheel (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors reach init, so every instance spins.
        init();
    }

    private void init() {
        setBarColor(getResources().getColor(R.color.fmp_primary_color_light));
        spin();
    }

}
