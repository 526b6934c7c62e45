/*
 * Compound vertical layout that shows a media item's title, running time with optional rating,
 * summary and cast. Its colours come from two optional XML attributes, read before the child views
 * are inflated and tinted; bind then fills those views from a media object.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.util.StringUtils;

public class DetailLabelView extends LinearLayout {

    private final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private int mainTextColor = DEFAULT_TEXT_COLOR;
    private int subTextColor = DEFAULT_TEXT_COLOR;

    private TextView tvTitle;
    private TextView tvCastValue;
    private TextView tvCastLabel;
    private TextView tvDuration;
    private TextView tvSummary;

    public DetailLabelView(Context context) {
        this(context, null);
    }

    public DetailLabelView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor.
        this(context, attrs, -1);
    }

    public DetailLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init, which applies the colours to the inflated views.
        readAttributes(attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.merge_detail_label_view, this);
        setOrientation(LinearLayout.VERTICAL);

        tvTitle = (TextView) findViewById(R.id.tv_revamp_detail_phone_title);
        tvCastValue = (TextView) findViewById(R.id.tv_revamp_detail_phone_cast_value);
        tvCastLabel = (TextView) findViewById(R.id.tv_revamp_detail_phone_cast_label);
        tvDuration = (TextView) findViewById(R.id.tv_revamp_detail_phone_duration);
        tvSummary = (TextView) findViewById(R.id.tv_revamp_detail_phone_summary);

        // Only the duration line uses the sub colour; the other four views use the main colour.
        tvTitle.setTextColor(mainTextColor);
        tvCastValue.setTextColor(mainTextColor);
        tvCastLabel.setTextColor(mainTextColor);
        tvDuration.setTextColor(subTextColor);
        tvSummary.setTextColor(mainTextColor);
    }

    private void readAttributes(AttributeSet attrSet) {
        // Without attributes, as in views created from code, both colours stay white.
        if (attrSet != null) {
            TypedArray ta = getContext()
                    .obtainStyledAttributes(attrSet, R.styleable.DetailLabelView);
            mainTextColor = ta.getColor(R.styleable.DetailLabelView_detailMainTextColor, DEFAULT_TEXT_COLOR);
            subTextColor = ta.getColor(R.styleable.DetailLabelView_detailSubTextColor, DEFAULT_TEXT_COLOR);

            // A TypedArray must be recycled once its values are read.
            ta.recycle();
        }
    }

    public void bind(MKMedia media) {
        tvTitle.setText(media.getTitle());

        // Duration is divided by 60 and truncated: 150 gives 2 with the plural unit, while 59
        // gives 0 and, like 1, takes the singular unit, since only values above 1 are plural.
        final int minute = (int) (media.getDuration() / 60);
        String mins;
        if (minute > 1) {
            mins = getResources().getString(R.string.mins);
        } else {
            mins = getResources().getString(R.string.min);
        }

        // In code the number and the unit string are joined with no separator.
        String duration = minute + mins;

        String localRating = media.getLocalRating();
        if (StringUtils.isNotEmpty(localRating)) {
            // A non-empty local rating is appended after " | ".
            duration = duration + " | " + localRating;
        }

        tvDuration.setText(duration);
        tvSummary.setText(media.getDescription());

        String casts = media.getCastsName();
        // A blank cast string hides both the label and the value.
        if(casts.trim().isEmpty()) {
            tvCastValue.setVisibility(View.GONE);
            tvCastLabel.setVisibility(View.GONE);
        } else {
            // remove last two character ,/space
            casts = casts.substring(0, casts.length() - 2);
            tvCastValue.setVisibility(View.VISIBLE);
            tvCastLabel.setVisibility(View.VISIBLE);
            tvCastValue.setText(casts);
        }
    }
}
