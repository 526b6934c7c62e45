/*
 * Maps each screen layout slot to a picture type key string and back again. Some keys are shared,
 * such as "High_L_M_xxhdpi" for TABLET_HIGHLIGHT_SMALL and PHONE_HIGHLIGHT_BIG, so a reverse
 * lookup returns the constant declared first.
 */
package com.valroto.android.model;

import com.garderio.media.common.util.StringUtils;

public enum FMPPictureType {

	TABLET_HIGHLIGHT_MED("High_L_L_xxhdpi"),
	TABLET_HIGHLIGHT_SMALL("High_L_M_xxhdpi"),
	TABLET_HIGHLIGHT_EX_SMALL("High_L_S_xxhdpi"),
	TABLET_HIGHLIGHT_BIG("High_L_XL_xxhdpi"),
	TABLET_LIST_LANDSCAPE("L_S_xxhdpi"), TABLET_LIST_PORTRAIT("P_S_xxhdpi"),
	TABLET_DETAIL_LANDSCAPE("L_L_xxhdpi"), TABLET_DETAIL_PORTRAIT("P_S_xxhdpi"),

	PHONE_HIGHLIGHT_BIG("High_L_M_xxhdpi"),
	PHONE_HIGHLIGHT_SMALL("High_L_XS_xxhdpi"),
	PHONE_LIST_LANDSCAPE("L_XS_xxhdpi"), PHONE_LIST_PORTRAIT("P_XS_xxhdpi"),
	PHONE_DETAIL_LANDSCAPE("L_M_xxhdpi"), PHONE_DETAIL_PORTRAIT("P_XS_xxhdpi"),
	DEFAULT_THUMBNAIL("Default_Thumbnail");


	private String pictureType;

	FMPPictureType(String pictureType) {
		this.pictureType = pictureType;
	}

	public String getPictureType() {
		return pictureType;
	}

	public String getLowerPictureType() {
		// Swaps the density suffix, so "L_S_xxhdpi" becomes "L_S_xhdpi". "Default_Thumbnail" has
		// no suffix and comes back unchanged.
		return pictureType.replaceAll("xxhdpi", "xhdpi");
	}
	
	/**
	 * Get FMPPictureType by string type.
	 */
	public static FMPPictureType getFromString(String type) {
		// Null or empty input returns null, as does a key that matches no constant. Matching
		// ignores case.
		FMPPictureType result = null;
		if (StringUtils.isNotEmpty(type)) {
			for (FMPPictureType pic : FMPPictureType.values()) {
				if (pic.getPictureType().equalsIgnoreCase(type)) {
					result = pic;
					break;
				}
			}
		}
		return result;
	}

}
