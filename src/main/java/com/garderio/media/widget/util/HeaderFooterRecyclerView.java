/*
 * A RecyclerView that keeps lists of header and footer views and pushes them into its
 * FlexibleRecyclerAdapter. Each add or remove, and setting the adapter, hands the adapter these
 * same list objects, and the adapter rebuilds its rows with headers above and footers below the
 * generated rows. Views added before an adapter is set are kept and applied once it is set.
 */
package com.garderio.media.widget.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterRecyclerView extends RecyclerView {

    private List<View> headerViewInfos = new ArrayList<View>();
    private List<View> footerViewInfos = new ArrayList<View>();

    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void addHeaderView(View v) {
        headerViewInfos.add(v);
        updateAdapter();
    }

    public void removeHeaderView(View v) {
        // Removes by equality; a view not in the list leaves it unchanged, but the adapter is
        // still refreshed.
        headerViewInfos.remove(v);
        updateAdapter();
    }

    public void addFooterView(View v) {
        footerViewInfos.add(v);
        updateAdapter();
    }

    public void removeFooterView(View v) {
        footerViewInfos.remove(v);
        updateAdapter();
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // This also rejects null, since instanceof is false for it.
        if (!(adapter instanceof FlexibleRecyclerAdapter)) {
            throw new IllegalArgumentException("Must provide an instance of FlexibleRecylerAdapter");
        }
        super.setAdapter(adapter);
        updateAdapter();
    }

    public int getHeaderViewCount() {
        return headerViewInfos != null ? headerViewInfos.size() : 0;
    }

    public int getFooterViewCount() {
        return footerViewInfos != null ? footerViewInfos.size() : 0;
    }

    private void updateAdapter() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            FlexibleRecyclerAdapter flexibleRecyclerAdapter = (FlexibleRecyclerAdapter) adapter;
            // Handing over the lists themselves means the adapter and this view share them, so
            // later adds affect both.
            flexibleRecyclerAdapter.setHeader(headerViewInfos);
            flexibleRecyclerAdapter.setFooter(footerViewInfos);
            flexibleRecyclerAdapter.notifyDataSetChanged();
        }
    }

}
