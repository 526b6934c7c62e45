/*
 * Contract for opening the detail, listing and player screens from a given Android Context,
 * passing along a data item of type E.
 */
package com.garderio.media.common.navigation;

import android.content.Context;

import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Series;

public interface Destination<E> {
    void toDetailWidget(Context from, E data);

    void toListingWidget(Context from, Object... params);

    void toPlayerWidget(Context from, E data);

    void toPlayerWidget(Context from, Series series, Episode episode);
}
