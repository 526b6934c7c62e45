/*
 * A title bar made of a back button and a title, inflated into this RelativeLayout. After each
 * measure pass, both side margins of the title are set to the back button's current width, so the
 * title gets equal insets on its left and right. Back clicks are passed to an
 * OnTitleBarEventListener when one is set.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroto.android.R;

public class TitleBar extends RelativeLayout {

    private OnTitleBarEventListener mEventListener;

    private View btBack;

    private TextView tvTitle;

    public TitleBar(Context context) {
        // Each constructor calls init itself, so inflation and the listener setup happen whichever
        // constructor is used.
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.include_detail_title_bar, this);
        // The back button is both the click target and the width reference for the title margins.
        btBack = findViewById(R.id.iv_detail_button_back);
        btBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so clicks before setEventListener are
                // ignored.
                if (mEventListener != null) {
                    mEventListener.onBackButtonClicked();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_detail_title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The margins are applied after the parent's measurement, using the back button's width as
        // the view currently reports it.
        addTitleMargins();
    }

    private void addTitleMargins() {
        LayoutParams lp = (LayoutParams) tvTitle
                .getLayoutParams();
        // Both margins get the same value, so the title's space is shrunk equally from each side.
        // Example: a back button 48 px wide gives 48 px margins on the left and on the right.
        lp.rightMargin = lp.leftMargin = btBack
                .getWidth();
        tvTitle.setLayoutParams(lp);
    }

    public void setEventListener(OnTitleBarEventListener listener) {
        this.mEventListener = listener;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showLeftButton(boolean canShow) {
        if (canShow) {
            btBack.setVisibility(VISIBLE);
        } else {
            // GONE takes the back button out of the layout entirely instead of only hiding it.
            btBack.setVisibility(GONE);
        }
    }

    public interface OnTitleBarEventListener {
        void onBackButtonClicked();
    }
}
