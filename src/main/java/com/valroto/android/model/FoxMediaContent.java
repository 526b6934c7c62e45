/*
 * Read-only content record holding an id, url, fractional duration, format and asset types, plus a
 * helper that orders a list of them.
 */
package com.valroto.android.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FoxMediaContent {

	private String id;
	private String url;
	/** In seconds. */
	private double duration;
	private String format;
	private List<String> assetTypes;

	/**
	 * Longest content first; contents of equal length keep their feed order.
	 */
	public static void sortMediaContents(List<FoxMediaContent> contents) {
		// Sorts the given list in place, so it must be modifiable.
		Collections.sort(contents, new Comparator<FoxMediaContent>() {
			@Override
			public int compare(FoxMediaContent a, FoxMediaContent b) {
				// Putting b before a reverses the order, e.g. 30.5, 120, 60 becomes 120, 60, 30.5.
				return Double.compare(b.duration, a.duration);
			}
		});
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public double getDuration() {
		return duration;
	}

	public String getFormat() {
		return format;
	}

	public List<String> getAssetTypes() {
		return assetTypes;
	}
}
