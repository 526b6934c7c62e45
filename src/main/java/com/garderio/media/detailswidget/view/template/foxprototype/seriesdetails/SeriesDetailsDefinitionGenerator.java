/*
 * Turns a season's episodes into list entries and builds holders that render each one in an
 * EpisodeItemView. The image loader, click listener and row layout id are fixed at construction
 * and handed to every holder. On bind, a selected row is shown activated with its play icon
 * hidden, and an unselected row shows the icon. A click reports the episode, its season number and
 * whether the row was selected when it was bound.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.detailswidget.view.listeners.EpisodeClickListener;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the layout for the episode list
 */
public class SeriesDetailsDefinitionGenerator implements DefinitionGenerator<List<Episode>> {

    private MediaImageLoader imageLoader;
    private EpisodeClickListener onEpisodeClickListener;
    /**
     * Holds -1 until the constructor assigns the caller's layout id, which createViewHolder
     * inflates.
     */
    private int episodeItemLayout = -1;

    public SeriesDetailsDefinitionGenerator(MediaImageLoader imageLoader, EpisodeClickListener onEpisodeClickListener, int episodeListItemLayoutResId) {
        this.imageLoader = imageLoader;
        this.onEpisodeClickListener = onEpisodeClickListener;
        this.episodeItemLayout = episodeListItemLayoutResId;
    }

    @Override
    public List<PartDefinition> splitUpData(List<Episode> episodeList) {
        ArrayList<PartDefinition> partDefinitions = new ArrayList<PartDefinition>();
        // Null or empty input yields an empty list; otherwise there is one entry per episode, in
        // the same order.
        if(episodeList != null && episodeList.size() > 0) {

            for(Episode ep : episodeList) {
                partDefinitions.add(new EpisodePartDefinition(ep));
            }
        }

        return partDefinitions;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the row's root in XML are not
        // applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(episodeItemLayout, null);
        return new EpisodeViewHolder(itemView, imageLoader, onEpisodeClickListener);
    }

   static class EpisodeViewHolder extends ListingViewHolder<Episode>  {

        private MediaImageLoader imageLoader;
        private EpisodeClickListener onEpisodeClickListener;

        public EpisodeViewHolder(View itemView, MediaImageLoader imageLoader, EpisodeClickListener onEpisodeClickListener) {
            super(itemView);
            this.imageLoader = imageLoader;
            this.onEpisodeClickListener = onEpisodeClickListener;
        }

        @Override
        public void bind(final Episode data, final int position, final boolean isSelected) {

            // Episode data is shown only when the layout's root is an EpisodeItemView; any other
            // root still gets the click listener.
            if (itemView instanceof EpisodeItemView){

                EpisodeItemView episodeView = (EpisodeItemView) itemView;
                episodeView.bind(data, imageLoader);
                // The icon is the inverse of selection: isSelected true gives
                // showThumbnailPlayerIcon(false).
                episodeView.showThumbnailPlayerIcon(!isSelected);
                episodeView.setActivated(isSelected);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEpisodeClickListener != null) {
                        // isSelected was captured at bind time, so the click reports the selection
                        // state from the last bind.
                        onEpisodeClickListener.onEpisodeClicked(data, data.getSeasonNumber(), isSelected);
                    }
                }
            });
        }
    }

    static class EpisodePartDefinition extends PartDefinition<Episode> {

        public EpisodePartDefinition(Episode data) {
            super(data);
        }
    }
}
