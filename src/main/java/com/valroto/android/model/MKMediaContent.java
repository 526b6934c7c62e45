/*
 * Media content that keeps its asset type labels and reads two flags from them by case-insensitive
 * substring match. A null label list gives false for both flags.
 */
package com.valroto.android.model;

import com.garderio.media.common.presentation.model.MediaContent;

import java.io.Serializable;
import java.util.List;

public class MKMediaContent extends MediaContent implements Serializable {

	private List<String> assetTypes;

	public List<String> getAssetTypes() {
		return assetTypes;
	}

	public void setAssetTypes(List<String> assetTypes) {
		this.assetTypes = assetTypes;
	}

	public boolean hasDrm() {
		if (assetTypes == null) {
			return false;
		}
		for (String type : assetTypes) {
			if (type.toLowerCase().contains("widevine")) {
				return true;
			}
		}
		return false;
	}

	public boolean isShowSubtitle() {
		if (assetTypes != null) {
			for (String type : assetTypes) {
				String lowerCaseType = type.toLowerCase();
				// Any label containing "dash" or "clean packaged widevine" qualifies. The latter
				// also contains "widevine", so it makes hasDrm true as well.
				if (lowerCaseType.contains("clean packaged widevine")
						|| lowerCaseType.contains("dash")) {
					return true;
				}
				
			}
		}
		return false;
	}

}
