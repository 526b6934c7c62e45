/*
 * A horizontal overlay bar with a back icon, a title and an info icon, inflated from a merged
 * layout into this LinearLayout. Clicks on the two icons are forwarded to a TopBarListener if one
 * is set when the click happens, so the listener can be set at any time after construction. show
 * and hide fade the whole bar, and isShowing reports its current visibility.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.callback.TopBarListener;
import com.garderio.media.common.util.AnimationUtils;

public class PlayerTopBarView extends LinearLayout{

    private TextView mTvTitle;
    private ImageView mIvInfoIcon;
    private ImageView mIvBack;

    private TopBarListener mTopBarListener;

    public PlayerTopBarView(Context context) {
        this(context, null);
    }

    public PlayerTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating has to come before the lookups and setEvents, which need the child views to
        // exist.
        inflate(getContext(), R.layout.merge_player_top_bar_view, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.player_overlay_background));
        mIvBack = (ImageView) findViewById(R.id.tv_player_top_bar_back);
        mTvTitle = (TextView) findViewById(R.id.tv_player_top_bar_title);
        mIvInfoIcon = (ImageView) findViewById(R.id.tv_player_top_bar_info_button);

        setEvents();
    }
    private void setEvents() {
        mIvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so clicks before setTopBarListener or
                // after it is set to null are ignored.
                if (mTopBarListener != null) {
                    mTopBarListener.onBackClicked(v);
                }
            }
        });
        mIvInfoIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTopBarListener != null) {
                    mTopBarListener.onInfoIconClicked(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void showBackButton(boolean canShow) {
        if (canShow) {
            mIvBack.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the title does not shift when the back button
            // is hidden.
            mIvBack.setVisibility(INVISIBLE);
        }
    }

    public void setTopBarListener(TopBarListener topBarListener) {
        this.mTopBarListener = topBarListener;
    }

    public void hide() {
        AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
    }

    public void show() {
        AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing, and both INVISIBLE and GONE read as hidden.
        return this.getVisibility() == View.VISIBLE;
    }
}
