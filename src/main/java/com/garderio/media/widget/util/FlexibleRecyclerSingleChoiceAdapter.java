/*
 * Adds single-choice selection on top of the flexible adapter: it remembers one checked position
 * and passes that row's checked state into its bind.
 */
package com.garderio.media.widget.util;

import android.util.SparseBooleanArray;

public class FlexibleRecyclerSingleChoiceAdapter<T> extends FlexibleRecyclerAdapter<T> {

    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mIsSelectable = false;

    public FlexibleRecyclerSingleChoiceAdapter(DefinitionGenerator<T> generator) {
        super(generator);
    }

    public void setItemChecked(int position, boolean isChecked) {
        // Clearing first keeps at most one entry, so unchecking any position clears every
        // selection.
        mSelectedPositions.clear();
        mSelectedPositions.put(position, isChecked);
        notifyDataSetChanged();
    }

    public boolean isItemChecked(int position) {
        // Positions that were never stored read as false, and positions count header rows too.
        return mSelectedPositions.get(position);
    }

    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    @Override
    public void onBindViewHolder(ListingViewHolder vh, int position) {
        boolean isSelected = isItemChecked(position);
        partDefinitions.get(position).bindData(vh, position, isSelected);
    }
}
