/*
 * Wraps a DefinitionGenerator so that its rows are framed by header and footer rows. splitUpData
 * builds the row list and gives each header or footer view a negative view type, recorded in a
 * map. createViewHolder uses that map to wrap the view for those types and sends every other type
 * to the wrapped generator. The map is created only in splitUpData.
 */
package com.garderio.media.widget.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrappedHeaderFooterGenerator<T> {

    private DefinitionGenerator<T> generator;
    private static final int TYPE_HEADER_OR_FOOTER = -2;
    protected Map<Integer,View> headerFooterMap;

    public WrappedHeaderFooterGenerator(DefinitionGenerator<T> generator){
        this.generator = generator;
    }

    public List<PartDefinition> splitUpData(T data, List<View> headerViews, List<View> footerViews){
        List<PartDefinition> partDefinitionList = new ArrayList<PartDefinition>();
        // Kept across splits, so a view keeps its type and a recycled holder of a type holds that
        // view.
        if (headerFooterMap == null) headerFooterMap = new HashMap<Integer, View>();
        if (headerViews != null){
            for (int i = 0; i < headerViews.size(); i ++){
                PartDefinition<Void> headerPart = new PartDefinition<Void>(null);
                headerPart.setViewType(typeOf(headerViews.get(i)));
                // The list starts empty, so inserting at i appends the headers in order.
                partDefinitionList.add(i, headerPart);
            }
        }

        // With null data or no generator, only header and footer rows are built.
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
                footerPart.setViewType(typeOf(footerViews.get(i)));
                partDefinitionList.add(footerPart);
            }

        }

        return partDefinitionList;
    }

    /** The view's type: the one it got in an earlier split, else the next one down. */
    private int typeOf(View view) {
        for (Map.Entry<Integer, View> entry : headerFooterMap.entrySet()) {
            if (entry.getValue() == view) return entry.getKey();
        }
        // Views are matched by identity, and entries are never removed. For example, headers A and
        // B and footer C on the first split get -2, -3 and -4; if B is removed later, C still
        // keeps -4.
        int type = TYPE_HEADER_OR_FOOTER - headerFooterMap.size();
        headerFooterMap.put(type, view);
        return type;
    }


    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType){
        ListingViewHolder viewHolder;
        // Types at or below -2 are header or footer rows, so the wrapped generator must use types
        // above -2.
        if (viewType <= TYPE_HEADER_OR_FOOTER){
            viewHolder = new ListingHeaderViewHolder(headerFooterMap.get(viewType));
        } else {
            viewHolder = generator.createViewHolder(parent, viewType);
        }
        return viewHolder;
    }


}
