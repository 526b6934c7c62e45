package com.garderio.media.widget.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrappedHeaderFooterGenerator<T> {

    private DefinitionGenerator<T> generator;
    /**
     * Header and footer types count down from here. createViewHolder treats any type at or below
     * it as one.
     */
    private static final int TYPE_HEADER_OR_FOOTER = -2;
    protected Map<Integer,View> headerFooterMap;

    public WrappedHeaderFooterGenerator(DefinitionGenerator<T> generator){
        this.generator = generator;
    }

    public List<PartDefinition> splitUpData(T data, List<View> headerViews, List<View> footerViews){
        List<PartDefinition> partDefinitionList = new ArrayList<PartDefinition>();
        // Rebuilt on every split, and createViewHolder reads the latest one.
        headerFooterMap = new HashMap<Integer, View>();
        int headerCount = 0;
        if (headerViews != null){
            for (int i = 0; i < headerViews.size(); i ++){
                PartDefinition<Void> headerPart = new PartDefinition<Void>(null);
                // For example, two headers get -2 and -3, and two footers then get -4 and -5.
                headerPart.setViewType(TYPE_HEADER_OR_FOOTER - i);
                // Headers go first into an empty list, so index i appends.
                partDefinitionList.add(i, headerPart);
                headerFooterMap.put(headerPart.getViewType(),headerViews.get(i));
            }
            headerCount = headerViews.size();
        }

        // With null data, only the header and footer parts are returned.
        if (generator != null && data != null){
            List<PartDefinition> generatorPartDefinitions = generator.splitUpData(data);
            if (generatorPartDefinitions != null){
                partDefinitionList.addAll(generatorPartDefinitions);
            }
        }

        if (footerViews != null){
            for (int i = 0; i < footerViews.size(); i ++){
                PartDefinition<Void> footerPart = new PartDefinition<Void>(null);
                // footer view types continue below the header view types
                footerPart.setViewType(TYPE_HEADER_OR_FOOTER - i  - headerCount);
                partDefinitionList.add(footerPart);
                headerFooterMap.put(footerPart.getViewType(),footerViews.get(i));
            }

        }

        return partDefinitionList;
    }


    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType){
        ListingViewHolder viewHolder;
        if (viewType <= TYPE_HEADER_OR_FOOTER){
            viewHolder = new ListingHeaderViewHolder(headerFooterMap.get(viewType));
        } else {
            viewHolder = generator.createViewHolder(parent, viewType);
        }
        return viewHolder;
    }


}
