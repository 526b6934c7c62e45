/*
 * Feeds a RecyclerView from one data object. The wrapped generator turns the data, plus the header
 * and footer views, into an ordered list of part definitions, one per row. Every setter rebuilds
 * that list and notifies the view. Each row's view type then drives holder creation and binding
 * back through the generator.
 */
package com.garderio.media.widget.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexibleRecyclerAdapter<T> extends RecyclerView.Adapter<ListingViewHolder>  {


    private List<View> headerViews = new ArrayList<View>();
    private List<View> footerViews = new ArrayList<View>();

    protected WrappedHeaderFooterGenerator<T> generator;
    protected List<PartDefinition> partDefinitions;
    protected T data;

    /**
     * No rows exist until a setter runs, so getItemCount returns 0 before that.
     */
    public FlexibleRecyclerAdapter(DefinitionGenerator<T> generator) {
        this.generator = new WrappedHeaderFooterGenerator<T>(generator);
    }

    public void setGenerator(DefinitionGenerator<T> generator) {
        this.generator = new WrappedHeaderFooterGenerator<T>(generator);
        updatePartDefinitions();
    }

    public void setData(T data) {
        this.data = data;
        updatePartDefinitions();
    }


    protected void updatePartDefinitions() {
        if (generator != null) {
            // The list is rebuilt from scratch each time, and positions index into it as headers,
            // then data parts, then footers.
            partDefinitions = generator.splitUpData(data, headerViews, footerViews);
            notifyDataSetChanged();
        }

    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generator.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ListingViewHolder vh, int position) {

        // This plain adapter binds every row as unselected.
        partDefinitions.get(position).bindData(vh, position, false);
    }


    @Override
    public int getItemViewType(int position) {
        return partDefinitions.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return partDefinitions != null ? partDefinitions.size() : 0;
    }


    public void setFooter(List<View> footer) {
        footerViews = footer;
        updatePartDefinitions();
    }

    public void setHeader(List<View> header) {
        headerViews = header;
        updatePartDefinitions();
    }

}
