/*
 * Base holder for every row, whose bind receives the row's data, its adapter position and whether
 * the row is checked.
 */
package com.garderio.media.widget.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ListingViewHolder<T> extends RecyclerView.ViewHolder{

    public abstract void bind(T data, int position, boolean isSelected);

    public ListingViewHolder(View itemView){
        super(itemView);
    }
}
