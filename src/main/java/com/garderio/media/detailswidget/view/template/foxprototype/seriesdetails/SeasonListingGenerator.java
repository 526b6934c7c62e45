/*
 * Turns a list of seasons into one list entry per season and builds the view holders that show
 * each season's title. The listener set here is copied into each holder when it is created. A
 * click on a row reports the season and its position to that listener. The holder marks the title
 * activated when the adapter reports the row as selected.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.detailswidget.view.listeners.SeasonClickListener;
import com.garderio.media.widget.details.R;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the seasons listing view based on the seasons list set in our {@link SeasonsView}
 */

public class SeasonListingGenerator implements DefinitionGenerator<List<Season>> {

    /**
     * Captured by each SeasonViewHolder at creation; changing it later reaches only holders
     * created afterwards.
     */
    private SeasonClickListener onSeasonClickListener;

    public void setSeasonClickListener(SeasonClickListener onSeasonClickListener) {
        this.onSeasonClickListener = onSeasonClickListener;
    }

    @Override
    public List<PartDefinition> splitUpData(List<Season> data) {
        // Always returns a list, empty for null or empty input, so callers need no null check.
        ArrayList<PartDefinition> definitions = new ArrayList();

        if (data != null && !data.isEmpty()) {
            for (Season season : data) {
                definitions.add(new PartDefinition(season));
            }
        }

        return definitions;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply while the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_season, parent, false);
        return new SeasonViewHolder(itemView, onSeasonClickListener);
    }


    /**
     * ViewHolder for the SeasonItemView
     */
    private static class SeasonViewHolder extends ListingViewHolder<Season> {

        private TextView tvSeasonTitle;
        private SeasonClickListener onSeasonClickListener;

        public SeasonViewHolder(View itemView, SeasonClickListener onSeasonClickListener) {
            super(itemView);
            tvSeasonTitle = (TextView) itemView.findViewById(R.id.tv_season_item_title);
            this.onSeasonClickListener = onSeasonClickListener;
        }

        @Override
        public void bind(final Season data, final int position, boolean isSelected) {
            tvSeasonTitle.setText(data.getTitle());
            // isSelected comes from the adapter's single-choice state, so only the checked row's
            // title is drawn in its activated style.
            tvSeasonTitle.setActivated(isSelected);
            // A fresh listener on each bind makes a click report the season and position of the
            // current binding, not of an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSeasonClickListener != null) {
                        onSeasonClickListener.onSeasonClicked(data, position);
                    }
                }
            });
        }
    }
}
