/*
 * Carries one row's data and view type. Binding hands that data to the holder together with the
 * position and the selection flag.
 */
package com.garderio.media.widget.util;

public class PartDefinition<T> {
    protected T data;
    protected int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public PartDefinition(T data){
        this.data = data;
    }

    /**
     * A null holder is skipped without error.
     */
    public <VH extends ListingViewHolder<T>> void bindData(VH vh, int position, boolean isSelected){
        if (vh != null) vh.bind(data, position, isSelected);
    }
}
