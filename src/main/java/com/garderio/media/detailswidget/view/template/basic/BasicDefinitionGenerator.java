/*
 * Fallback generator for Media that DetailsViewImpl installs when no other is set. Both methods
 * return null, so it yields no part definitions and no view holders.
 */
package com.garderio.media.detailswidget.view.template.basic;

import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.List;

/**
 * Default definition generator
 */
public class BasicDefinitionGenerator implements DefinitionGenerator<Media> {

    @Override
    public List<PartDefinition> splitUpData(Media data) {
        return null;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
