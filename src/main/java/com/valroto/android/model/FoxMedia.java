/*
 * Holds one media item shaped for Gson. Core fields use plain keys, while extras such as Chinese
 * text, rating, trailer id and flags use "pl1$"-prefixed keys bound by SerializedName.
 * getPreferPortraitThumbnail holds the only logic: it sorts the thumbnails into portrait and
 * landscape, keeps the widest of each kind and returns the one for the requested orientation.
 * Booleans missing from the JSON read as false, and other missing fields read as null.
 */
package com.valroto.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FoxMedia {

	private String id;
	private String title;
	private List<FoxThumbnail> thumbnails;
	private String description;

	private Map<String, String> titleLocalized;
	private Map<String, String> descriptionLocalized;

	@SerializedName("pl1$houseID")
	private String houseID;

	private String copyright;
	private String category;
	private List<FoxCredits> credits;
	private List<FoxMediaContent> content;
	private String defaultThumbnailUrl;

	@SerializedName("pl1$actors-Chinese")
	private List<String> actorsChinese;

	@SerializedName("pl1$description-Chinese")
	private String descriptionChinese;

	@SerializedName("pl1$isFree")
	private boolean isFree;

	@SerializedName("pl1$logoOff")
	private boolean isOffLogo;

	/**
	 * This field is package-private, unlike its neighbours, so classes in this package can read it
	 * directly. Its JSON key still comes from the annotation.
	 */
	@SerializedName("pl1$isRestricted")
	boolean isRestricted;

	@SerializedName("pl1$localRating")
	private String localRating;

	@SerializedName("pl1$longDescription")
	private String longDescription;

	@SerializedName("pl1$longDescription-Chinese")
	private String longDescriptionChinese;

	@SerializedName("pl1$title-Chinese")
	private String titleChinese;

	@SerializedName("pl1$trailerID")
	private String trailerId;

	/**
	 * These fields have no annotation, so they bind to JSON keys spelled exactly like the field
	 * names.
	 */
	private String thumbnailLandscape;
	private String thumbnailPortrait;

	public boolean isRestricted() {
		return isRestricted;
	}

	public void setIsRestricted(boolean isRestricted) {
		this.isRestricted = isRestricted;
	}

	public String getTrailerId() {
		return trailerId;
	}

	public void setTrailerId(String trailerId) {
		this.trailerId = trailerId;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isOffLogo() {
		return isOffLogo;
	}

	public void setOffLogo(boolean isOffLogo) {
		this.isOffLogo = isOffLogo;
	}

	public List<FoxThumbnail> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(List<FoxThumbnail> thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<FoxCredits> getCredits() {
		return credits;
	}

	public void setCredits(List<FoxCredits> credits) {
		this.credits = credits;
	}

	public List<FoxMediaContent> getContent() {
		return content;
	}

	public void setContent(List<FoxMediaContent> content) {
		this.content = content;
	}

	public String getDefaultThumbnailUrl() {
		return defaultThumbnailUrl;
	}

	public void setDefaultThumbnailUrl(String defaultThumbnailUrl) {
		this.defaultThumbnailUrl = defaultThumbnailUrl;
	}

	public List<String> getActorsChinese() {
		return actorsChinese;
	}

	public void setActorsChinese(List<String> actorsChinese) {
		this.actorsChinese = actorsChinese;
	}

	public String getDescriptionChinese() {
		return descriptionChinese;
	}

	public void setDescriptionChinese(String descriptionChinese) {
		this.descriptionChinese = descriptionChinese;
	}

	public String getHouseID() {
		return houseID;
	}

	public void setHouseID(String houseID) {
		this.houseID = houseID;
	}

	public String getLocalRating() {
		return localRating;
	}

	public void setLocalRating(String localRating) {
		this.localRating = localRating;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getLongDescriptionChinese() {
		return longDescriptionChinese;
	}

	public void setLongDescriptionChinese(String longDescriptionChinese) {
		this.longDescriptionChinese = longDescriptionChinese;
	}

	public String getTitleChinese() {
		return titleChinese;
	}

	public void setTitleChinese(String titleChinese) {
		this.titleChinese = titleChinese;
	}

	public String getThumbnailLandscape() {
		return thumbnailLandscape;
	}

	public void setThumbnailLandscape(String thumbnailLandscape) {
		this.thumbnailLandscape = thumbnailLandscape;
	}

	public String getThumbnailPortrait() {
		return thumbnailPortrait;
	}

	public void setThumbnailPortrait(String thumbnailPortrait) {
		this.thumbnailPortrait = thumbnailPortrait;
	}

	public Map<String, String> getTitleLocalized() {
		return titleLocalized;
	}

	public void setTitleLocalized(Map<String, String> titleLocalised) {
		this.titleLocalized = titleLocalised;
	}

	public Map<String, String> getDescriptionLocalized() {
		return descriptionLocalized;
	}

	public void setDescriptionLocalized(Map<String, String> descriptionLocalised) {
		this.descriptionLocalized = descriptionLocalised;
	}

	/**
	 * Returns the widest portrait thumbnail when isPortrait is true, otherwise the widest
	 * landscape one. A null or empty list returns null.
	 */
	public FoxThumbnail getPreferPortraitThumbnail(boolean isPortrait) {
		FoxThumbnail result = null;
		if (thumbnails != null && !thumbnails.isEmpty()) {
			FoxThumbnail thumbPortrait = null;
			FoxThumbnail thumbLandscape = null;
			// Seeding from the first thumbnail gives one slot a starting value. The loop still
			// visits that thumbnail, but it cannot replace itself because only a strictly wider
			// thumbnail wins.
			FoxThumbnail firstThumbnail = thumbnails.get(0);
			if (firstThumbnail.getWidth() < firstThumbnail.getHeight()) {
				thumbPortrait = firstThumbnail;
			} else {
				thumbLandscape = firstThumbnail;
			}
			// Trace for [640x360, 300x400, 200x300]: the first entry seeds the landscape slot.
			// 300x400 fills the empty portrait slot. 200x300 is narrower than 300x400, so it is
			// skipped.
			for (FoxThumbnail thumbnail : thumbnails) {
				boolean portrait = false;
				// Portrait means width strictly below height, so a square thumbnail counts as
				// landscape.
				if (thumbnail.getWidth() < thumbnail.getHeight()) {
					portrait = true;
				}
				if (portrait) {
					// Only width is compared, and on equal widths the earlier thumbnail stays. For
					// example, [300x400, 300x500] keeps 300x400.
					if (thumbPortrait == null
							|| (thumbPortrait != null && thumbnail.getWidth() > thumbPortrait.getWidth())) {
						thumbPortrait = thumbnail;
					}
					// A portrait never takes the landscape slot. With only portrait thumbnails
					// the landscape pick is the portrait pick, and with only landscape ones the
					// portrait pick is null.
					continue;
				}
				// Example: [640x360, 300x400, 200x300] gives landscape 640x360 and portrait
				// 300x400.
				if (thumbLandscape == null
						|| (thumbLandscape != null && thumbnail.getWidth() > thumbLandscape.getWidth())) {
					thumbLandscape = thumbnail;
				}

			}
			// Runs only when every thumbnail was portrait.
			if (thumbLandscape == null) {
				thumbLandscape = thumbPortrait;
			}
			if (isPortrait) {
				result = thumbPortrait;
			} else {
				result = thumbLandscape;
			}
		}

		return result;
	}
}
