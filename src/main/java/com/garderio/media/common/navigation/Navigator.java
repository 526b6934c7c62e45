/*
 * Contract for routing onward from the main, listing, detail and player screens; each method takes
 * the Context it is called from.
 */
package com.garderio.media.common.navigation;

import android.content.Context;

import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Series;

public interface Navigator<E> {
    void fromMain(Context from, Object... object);

    void fromListingWidget(Context from, E data);

    void fromDetailWidget(Context from, Series series, Episode episode);

    void fromDetailWidget(Context from, E data);

    void fromPlayerWidget(Context from, E data);
}
