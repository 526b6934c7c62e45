/*
 * Home-screen top bar with a resizable logo and a settings button whose taps go to an optional
 * listener. adjustLogo takes a requested logo size, shows a fake sticky header once that size
 * reaches the minimum, clamps the size between two dimension resources and applies it as a square,
 * top-left layout.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valroto.android.R;

public class PhoneHomeTopBarView extends RelativeLayout {
    /**
     * Both limits are read in pixels from dimension resources when the view is constructed.
     */
    private final int MAX_LOGO_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.home_logo_size);
    private final int MIN_LOGO_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.home_logo_size_small);
    private ImageView ivLogo;
    private View vfakeStickHeader;
    private OnTopBarListener mListener;

    public PhoneHomeTopBarView(Context context) {
        this(context, null);
    }

    public PhoneHomeTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneHomeTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.home_phone_top_bar,this);
        ivLogo = (ImageView) findViewById(R.id.iv_home_logo);
        vfakeStickHeader = findViewById(R.id.rt_fake_stick_header);
        // The fake sticky header starts hidden; only adjustLogo shows it.
        vfakeStickHeader.setVisibility(View.GONE);

        findViewById(R.id.iv_home_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until a listener has been set.
                if(mListener != null) {
                    mListener.onSettingButtonClick(v);
                }
            }
        });
    }

    /**
     * logoSize is the requested size. At or below the minimum, the fake sticky header is shown; the
     * size is then clamped to [MIN_LOGO_HEIGHT, MAX_LOGO_HEIGHT].
     */
    public void adjustLogo(int logoSize) {
        if (logoSize <= MIN_LOGO_HEIGHT) {
            vfakeStickHeader.setVisibility(View.VISIBLE);
        } else {
            vfakeStickHeader.setVisibility(View.GONE);
        }
        
        //exclude out of range logo's height
        if(logoSize > MAX_LOGO_HEIGHT) {
            logoSize = MAX_LOGO_HEIGHT;
        } else if (logoSize < MIN_LOGO_HEIGHT) {
            logoSize = MIN_LOGO_HEIGHT;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        // Falls back to wrap-content params when the logo has none yet; the size is overwritten
        // below in either case.
        if(lp == null) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }

        // Pins the logo to the top-left.
        lp.addRule(ALIGN_PARENT_TOP,TRUE);
        lp.addRule(ALIGN_PARENT_LEFT,TRUE);

        // Width and height are set to the same value, so the logo stays square here.
        lp.width = logoSize;
        lp.height = logoSize;

        ivLogo.setLayoutParams(lp);
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        mListener = listener;
    }
    public interface OnTopBarListener {
        void onSettingButtonClick(View v);
    }
}
