/*
 * Extends the shared Media model with Chinese text, catalogue details, playback flags and watch
 * progress. Title, description and long description return their Chinese variants when the app
 * reports Chinese and the variant is non-empty, and the base value otherwise. DRM and subtitle
 * flags come from the first content item alone, and only when it is an MKMediaContent.
 * getCastsName, getWatchedPercent and getPureId derive a display string, a progress ratio and a
 * short id from the stored fields.
 */
package com.valroto.android.model;

import android.net.Uri;

import com.valroto.android.FoxApplication;
import com.garderio.media.common.presentation.model.Cast;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.util.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MKMedia extends Media implements Serializable, Cloneable {
	
	
	
	private String titleChinese;
	private String descriptionChinese;
	private String longDescriptionChinese;
	private List<String> castsNameChinese;
	private String category;
	private String trailerId;
	private String localRating;
	private String houseId;
	private boolean isFree;
	private boolean isOffLogo;
	private boolean isRestricted = false;
	/**
	 * Playback position. getWatchedPercent divides it by 1000 before dividing by getDuration, so
	 * it is held in thousandths of the duration's unit.
	 */
	private long lastTime;
	private boolean isRecentlyWatched;
	private String thumbnailLandscape; 
	private String thumbnailPortrait;
	
	@Override
	public String getTitle() {
		String title = null;
		if(FoxApplication.isChinese() && StringUtils.isNotEmpty(getTitleChinese())){
			title = getTitleChinese();
		}else{
			title = super.getTitle();
		}
		return title;
	}
	
	@Override
	public String getDescription() {
		if(FoxApplication.isChinese() && StringUtils.isNotEmpty(getDescriptionChinese())){
			return getDescriptionChinese();
		}else{
			return super.getDescription();
		}
		
	}
	
	@Override
	public String getLongDescription() {
		if(FoxApplication.isChinese() && StringUtils.isNotEmpty(getLongDescriptionChinese())){
			return getLongDescriptionChinese();
		}else{
			return super.getLongDescription();
		}
	}
	
	
	public String getTitleChinese() {
		return titleChinese;
	}

	public void setTitleChinese(String titleChinese) {
		this.titleChinese = titleChinese;
	}
	
	public String getDescriptionChinese() {
		return descriptionChinese;
	}

	public void setDescriptionChinese(String descriptionChinese) {
		this.descriptionChinese = descriptionChinese;
	}

	public String getLongDescriptionChinese() {
		return longDescriptionChinese;
	}

	public void setLongDescriptionChinese(String longDescriptionChinese) {
		this.longDescriptionChinese = longDescriptionChinese;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTrailerId() {
		return trailerId;
	}

	public void setTrailerId(String trailerId) {
		this.trailerId = trailerId;
	}

	public String getLocalRating() {
		return localRating;
	}

	public void setLocalRating(String localRating) {
		this.localRating = localRating;
	}

	
	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	
	public boolean isOffLogo() {
		return isOffLogo;
	}

	public void setOffLogo(boolean isOffLogo) {
		this.isOffLogo = isOffLogo;
	}

	public boolean isRestricted() {
		return isRestricted;
	}

	public void setIsRestricted(boolean isRestricted) {
		this.isRestricted = isRestricted;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isRecentlyWatched() {
		return isRecentlyWatched;
	}

	public void setIsRecentlyWatched(boolean isRecentlyWatched) {
		this.isRecentlyWatched = isRecentlyWatched;
	}

	
	public boolean hasDRM() {
		boolean hasDRM = false;
		// Only the first content item decides, and later items are ignored. A first item that is a
		// plain MediaContent yields false.
		if(getContents() != null && !getContents().isEmpty() && getContents().get(0) instanceof MKMediaContent ){
			hasDRM = ((MKMediaContent)getContents().get(0)).hasDrm();
		}
		return hasDRM;
	}
	
	
	/**
	 * Same first-item rule as hasDRM.
	 */
	public boolean isShowSubtitle() {
		boolean showSubtitle = false;
		if(getContents() != null && !getContents().isEmpty() && getContents().get(0) instanceof MKMediaContent ){
			showSubtitle = ((MKMediaContent)getContents().get(0)).isShowSubtitle();
		}
		return showSubtitle;
	}


	public String getCastsName() {
		String castsName = "";
		// The Chinese branch lists every stored Chinese name whatever the role. The other branch
		// keeps only casts whose lowercased role is "actor". When the Chinese list is empty in
		// Chinese mode, MKCast entries can still return their Chinese names through their own
		// getName.
		if(FoxApplication.isChinese() && !getCastsNameChinese().isEmpty()){
			for(String name : getCastsNameChinese()){
				// Each name is followed by ", ", so ["A", "B"] gives "A, B, ", and no names give
				// an empty string.
				castsName += name + ", ";
			}
		}else{
			for(Cast cast : getCasts()){
				if(cast.getRole().toLowerCase().equals(MKCast.ROLE_ACTOR)){
					castsName += cast.getName() + ", ";
				}
			}
		}
		return castsName;
	}
	
	public List<String> getCastsNameChinese() {
		// Never returns null, so getCastsName can call isEmpty on the result directly. The empty
		// list returned here is immutable.
		if(castsNameChinese != null){
			return castsNameChinese;
		}else{
			return Collections.emptyList();
		}
	}

	public void setCastsNameChinese(List<String> castsNameChinese) {
		this.castsNameChinese = castsNameChinese;
	}

	public float getWatchedPercent() {
		// Example: lastTime 30000 and duration 120 give 30 / 120 = 0.25. Because the division is
		// in float, a zero duration gives Infinity, or NaN when lastTime is also 0.
		return (lastTime / 1000.0f) / this.getDuration();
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

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A public override, so callers outside the class hierarchy can call clone. It adds
		// nothing to the superclass copy.
		return super.clone();
	}


	public String getPureId() {
		// A null id yields "0". An id containing "/" is parsed as a Uri and reduced to its last
		// path segment, so "a/b/123" gives "123". Any other id is returned as it is.
		String id = "0";
		if(getId() == null){
			return id;
		}else if(getId().contains("/")){
			Uri uri = Uri.parse(getId());
			id = uri.getLastPathSegment();
		}else{
			id = getId();
		}
		return id;
	}
	
}
