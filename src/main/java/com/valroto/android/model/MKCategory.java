/*
 * A category with an optional Chinese title. getName prefers that title when the app reports
 * Chinese and the title is non-empty, and instances sort by id.
 */
package com.valroto.android.model;

import com.valroto.android.FoxApplication;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.util.StringUtils;

public class MKCategory extends Category implements Comparable<MKCategory> {

	private String titleChinese;

	public MKCategory(int id, String name, String titleChinese) {
		super(id, name);
		this.titleChinese = titleChinese;
	}

	@Override
	public String getName() {
		if (FoxApplication.isChinese() && StringUtils.isNotEmpty(getTitleChinese())) {
			return getTitleChinese();
		} else {
			return super.getName();
		}
	}

	/**
	 * @return the titleChinese
	 */
	public String getTitleChinese() {
		return titleChinese;
	}

	/**
	 * @param titleChinese
	 *            the titleChinese to set
	 */
	public void setTitleChinese(String titleChinese) {
		this.titleChinese = titleChinese;
	}

	@Override
	public int compareTo(MKCategory another) {
		// Sorts by ascending id: ids 3 and 5 give -2, so 3 sorts first. Equal ids compare as equal
		// whatever their names.
		return this.getId() - another.getId();
	}

}
