/*
 * A cast entry that can also carry a Chinese name. getName returns that name instead of the base
 * name when the app reports Chinese and the name is non-empty.
 */
package com.valroto.android.model;

import com.valroto.android.FoxApplication;
import com.garderio.media.common.presentation.model.Cast;
import com.garderio.media.common.util.StringUtils;

public class MKCast extends Cast {

	public static final String ROLE_ACTOR = "actor";
	public static final String ROLE_DIRECTOR = "director";
	
	private String nameChinese;
	
	

	@Override
	public String getName() {
		if(FoxApplication.isChinese() && StringUtils.isNotEmpty(getNameChinese())){
			return getNameChinese();
		}else{
			return super.getName();
		}
	}

	private boolean isDirector() {
		// Lowercases the role first, so "Director" and "DIRECTOR" both match.
		return getRole().toLowerCase().equals(ROLE_DIRECTOR);
	}

	public String getNameChinese() {
		return nameChinese;
	}

	public void setNameChinese(String nameChinese) {
		this.nameChinese = nameChinese;
	}

	
}
