/*
 * Wraps a feed's entry list; hasData is false for a missing or an empty list, and getEntries can
 * then return null.
 */
package com.valroto.android.services.model;

import java.util.ArrayList;

/**
 * Envelope of the feeds: {"entries": [...]}.
 */
public class BaseFoxResponse<T> {

    private ArrayList<T> entries;

    public boolean hasData() {
        return entries != null && !entries.isEmpty();
    }

    public ArrayList<T> getEntries() {
        return entries;
    }
}
