/*
 * Two-step item template: first inflate an item view, then wrap it in a typed holder.
 */
package com.garderio.media.listingwidget.view.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.widget.util.ListingViewHolder;

public interface ItemSpec<T> {

    View createItemView(LayoutInflater inflater, ViewGroup parent);

    ListingViewHolder<T> createViewHolder(View itemView);
}
