/*
 * Horizontal list of seasons that keeps one season selected and relays clicks. At construction it
 * builds its own generator and single-choice adapter, with position 0 checked before any data
 * arrives. setSeasonClickListener registers this view as the generator's listener, so a click
 * first moves the checked item and is then passed on to the outside listener. bind replaces the
 * season list in the adapter.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.detailswidget.view.listeners.SeasonClickListener;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.FlexibleRecyclerSingleChoiceAdapter;

import java.util.List;

/**
 * View containing all the available Seasons in a series
 */
public class SeasonsView extends RecyclerView implements SeasonClickListener {

    private FlexibleSeasonAdapter mSeasonsAdapter = null;
    private SeasonListingGenerator mSeasonListingGenerator;

    private SeasonClickListener mOnSeasonClickListener;

    public SeasonsView(Context context) {
        this(context, null);
    }

    public SeasonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeasonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSeasonListingGenerator = new SeasonListingGenerator();
        mSeasonsAdapter = new FlexibleSeasonAdapter(mSeasonListingGenerator);
        mSeasonsAdapter.setSelectable(true);
        // The first season starts selected, matching SeriesDetailsViewImpl, which shows the first
        // season's episodes by default.
        mSeasonsAdapter.setItemChecked(0, true);
        setAdapter(mSeasonsAdapter);
    }

    public void setSeasonClickListener(SeasonClickListener onSeasonClickListener) {
        this.mOnSeasonClickListener = onSeasonClickListener;
        // The generator receives this view rather than the outer listener, so onSeasonClicked can
        // update the selection before forwarding the click.
        mSeasonListingGenerator.setSeasonClickListener(this);
        mSeasonsAdapter.setGenerator(mSeasonListingGenerator);
    }

    public void bind(List<Season> seasonList){
        mSeasonsAdapter.setData(seasonList);
    }

    @Override
    public void onSeasonClicked(Season season, int position) {
        // Selection moves only while the adapter is selectable, which initView turns on.
        if (mSeasonsAdapter.isSelectable()){
            mSeasonsAdapter.setItemChecked(position, true);
        }

        if (mOnSeasonClickListener != null){
            mOnSeasonClickListener.onSeasonClicked(season, position);
        }
    }

    /**
     * Custom Adapter class which supports single selection mode
     */
    private static class FlexibleSeasonAdapter extends FlexibleRecyclerSingleChoiceAdapter<List<Season>> {
        public FlexibleSeasonAdapter(DefinitionGenerator<List<Season>> generator) {
            super(generator);
        }
    }
}
