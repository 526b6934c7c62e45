/*
 * Read-only image url with its pixel width, height and asset types; the array is returned as held.
 */
package com.valroto.android.model;

public class FoxThumbnail {

	private String url;
	private int width;
	private int height;
	private String[] assetTypes;

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String[] getAssetTypes() {
		return assetTypes;
	}
}
