package com.garderio.media.widget.util;

/**
 * 自动生成的常量类，<strong>不要修改此类</strong>
 * */

public final class R {

	/**
	 * <strong>Automatically generated!<strong>
	 * <p>
	 * <strong>Do not modify the contents of this content of this generated class</strong>
	 */
	public static final class string {

		public static final int app_name = 0x7f070098;

	}

}
