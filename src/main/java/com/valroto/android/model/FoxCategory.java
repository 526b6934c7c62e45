/*
 * Describes a category whose content is a list of source URLs, each tagged with the country codes
 * it serves. getSourceUrlByCountry scans that list for the requested country and falls back to the
 * entry tagged "Others". It returns an empty string when neither is found.
 */
package com.valroto.android.model;

import com.google.gson.annotations.SerializedName;
import com.garderio.media.common.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FoxCategory implements Serializable {

	public static final int FEATURE_CATEGORY_ID = -1;
	public static final int RECENTLY_WATCHED_CATEGORY_ID = -2;

	private String id;
	private int localId;
	private String title;
	private Map<String, String> titleLocalized;


	@SerializedName("pl1$title-Chinese")
	private String titleChinese;

	private List<SourceWithCountry> content;

	public static class SourceWithCountry implements Serializable {
		public static final String DEFAULT_SOURCE_COUNTRY = "Others";
		/**
		 * containsCountry compares the requested country against these strings, so they hold this
		 * source's country tags.
		 */
		String[] assetTypes;
		String sourceUrl;

		public String getSourceUrl() {
			return sourceUrl;
		}

		public void setSourceUrl(String sourceUrl) {
			this.sourceUrl = sourceUrl;
		}

		public String[] getAssetType() {
			return assetTypes;
		}

		public void setAssetType(String[] assetType) {
			this.assetTypes = assetType;
		}

		public boolean containsCountry(String country) {
			boolean isContains = false;
			if (getAssetType() != null) {
				for (String assetType : getAssetType()) {
					// The match ignores case, and a null array means no country matches.
					if (assetType.equalsIgnoreCase(country)) {
						isContains = true;
						break;
					}
				}
			}
			return isContains;
		}
	}

	/**
	 * Get source (url) for the country code, falling back to the default country's source.
	 */
	public String getSourceUrlByCountry(String country) {

		// Both checks run over the whole list with no break, so when several entries match, the
		// last one in the list wins. Example: with entries [SG → A, Others → B], country "sg"
		// gives A and country "MY" gives B.
		String sourceUrl = "";
		String defaultCountrySourceUrl = "";
		if (getContent() != null && !getContent().isEmpty()) {
			for (SourceWithCountry source : getContent()) {
				if (source.containsCountry(country)) {
					sourceUrl = source.getSourceUrl();
				}
				if (source.containsCountry(SourceWithCountry.DEFAULT_SOURCE_COUNTRY)) {
					defaultCountrySourceUrl = source.getSourceUrl();
				}
			}
		}
		// Also falls back when the matching entry's own URL is empty, not only when nothing
		// matched.
		if (!StringUtils.isNotEmpty(sourceUrl)) {
			sourceUrl = defaultCountrySourceUrl;
		}
		return sourceUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SourceWithCountry> getContent() {
		return content;
	}

	public void setContent(List<SourceWithCountry> content) {
		this.content = content;
	}

	public String getTitleChinese() {
		return titleChinese;
	}

	public void setTitleChinese(String titleChinese) {
		this.titleChinese = titleChinese;
	}
	
	

	public Map<String, String> getTitleLocalized() {
		return titleLocalized;
	}

	public void setTitleLocalized(Map<String, String> titleLocalized) {
		this.titleLocalized = titleLocalized;
	}

}
