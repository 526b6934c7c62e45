/*
 * Holds one channel record shaped for Gson. Each SerializedName annotation binds a JSON key to a
 * field, and id, which has no annotation, binds to the key "id". Every field is a String, so a key
 * absent from the JSON leaves its field and getter null.
 */
package com.valroto.android.model;

import com.google.gson.annotations.SerializedName;

public class Channel {

	private String id;
	
	@SerializedName("channel_id")
	private String channelId;
	
	@SerializedName("display_name")
	private String displayName;
	
	/**
	 * Only the annotation's key decides the mapping. The field can be renamed freely, but the key
	 * must match the JSON spelling exactly or this value stays null.
	 */
	@SerializedName("android_content_media_feed_url")
	private String baseFeedUrl;
	

	@SerializedName("android_highlight_feed_url")
	private String highlightFeedUrl;
	
	
	@SerializedName("category_feed_url")
	private String categoryFeedUrl;
	
	

	@SerializedName("trailer_feed_url")
	private String trailerFeedUrl;
	
	@SerializedName("android_video_logo_icon")
	private String videoChannelLogo;
	
	

	/**
	 * Leaves every field null. Gson can build instances through this no-argument constructor and
	 * then fill the fields.
	 */
	public Channel() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBaseFeedUrl() {
		return baseFeedUrl;
	}

	public void setBaseFeedUrl(String baseFeedUrl) {
		this.baseFeedUrl = baseFeedUrl;
	}

	public String getHighlightFeedUrl() {
		return highlightFeedUrl;
	}

	public void setHighlightFeedUrl(String highlightFeedUrl) {
		this.highlightFeedUrl = highlightFeedUrl;
	}

	public String getCategoryFeedUrl() {
		return categoryFeedUrl;
	}

	public void setCategoryFeedUrl(String categoryFeedUrl) {
		this.categoryFeedUrl = categoryFeedUrl;
	}
	
	/**
	 * Get trailer feed url.
	 */
	public String getTrailerFeedUrl() {
		return trailerFeedUrl;
	}

	public void setTrailerFeedUrl(String trailerFeedUrl) {
		this.trailerFeedUrl = trailerFeedUrl;
	}

	public String getVideoChannelLogo() {
		return videoChannelLogo;
	}

	public void setVideoChannelLogo(String videoChannelLogo) {
		this.videoChannelLogo = videoChannelLogo;
	}

	
	
	
	
}
