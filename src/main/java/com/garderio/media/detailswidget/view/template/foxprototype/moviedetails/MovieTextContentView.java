/*
 * Renders a Media's title and description, plus a two-line brief, into three TextViews inflated
 * from a configurable layout. Construction reads the optional layout and label-style attributes
 * first and only then inflates, so the chosen layout is known in time. The brief's labels go
 * through TextUtils.formatString with the style when one is set, and stay plain otherwise.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.moviedetails;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.util.TextUtils;
import com.garderio.media.widget.details.R;

public class MovieTextContentView extends LinearLayout {

    private TextView tvMediaTitle;
    private TextView tvMediaDescription;
    private TextView tvMediaBrief;

    /**
     * -1 means no style attribute was given, which makes buildBriefContent use plain labels.
     */
    private int textBoldStyleId = -1;

    private int layoutResId;

    /**
     * The other constructors reach here with null attrs and 0, which keeps the default layout and
     * no label style.
     */
    public MovieTextContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    public MovieTextContentView(Context context) {
        this(context, null);
    }

    public MovieTextContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrSet) {
        layoutResId = R.layout.fox_movie_details_text_content_view;

        if (null != attrSet) {
            // A missing attribute falls back to the default layout or to -1, and the TypedArray is
            // recycled once both values are read.
            TypedArray a = getContext().obtainStyledAttributes(attrSet, R.styleable.MovieTextContentView);
            layoutResId = a.getResourceId(R.styleable.MovieTextContentView_layoutResource, R.layout.fox_movie_details_text_content_view);
            textBoldStyleId = a.getResourceId(R.styleable.MovieTextContentView_textBoldStyle, -1);
            a.recycle();
        }
    }

    /**
     * initViews calls this from the constructor, so an override runs before a subclass's own
     * fields are initialised.
     */
    protected int getLayoutResId() {
        return layoutResId;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);

        tvMediaTitle = (TextView) findViewById(R.id.tv_media_title);
        tvMediaBrief = (TextView) findViewById(R.id.tv_media_brief);
        tvMediaDescription = (TextView) findViewById(R.id.tv_media_description);
    }

    /**
     * All three TextViews must exist in the inflated layout; only the title and description come
     * from the media.
     */
    public void bind(Media media) {
        tvMediaTitle.setText(media.getTitle());
        tvMediaDescription.setText(media.getDescription());
        tvMediaBrief.setText(buildBriefContent());
    }

    private CharSequence buildBriefContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Spannable infoTitle;
        Spannable infoBody;

        // With a style id, both label strings are formatted with that style; without one, they are
        // plain resource strings wrapped as spannables.
        if (textBoldStyleId != -1) {
            infoTitle = TextUtils.formatString(getContext(), R.string.fox_movie_detail_text_content_brief_actors, textBoldStyleId);
            infoBody = TextUtils.formatString(getContext(), R.string.fox_movie_detail_text_content_brief_length_fake, textBoldStyleId);
        } else {
            infoTitle = new SpannableString(getContext().getString(R.string.fox_movie_detail_text_content_brief_actors));
            infoBody = new SpannableString(getContext().getString(R.string.fox_movie_detail_text_content_brief_length_fake));
        }

        // Cast and length come from placeholder string resources, not from the media
        builder.append(infoTitle).append(getResources().getString(R.string.fox_movie_detail_text_content_brief_actors_fake)).append("\n")
                .append(infoBody);

        return builder.subSequence(0, builder.length());
    }

}
