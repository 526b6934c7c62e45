/*
 * Reads a device identifier and model name for the auth kit: the Android ID from secure settings,
 * or a random UUID when that setting is empty.
 */
package com.garderio.media.authkit.fox.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtils {


	/**
	 * Returns null when context is null; otherwise the Android ID, or a new random UUID on each
	 * call that finds no Android ID.
	 */
	public static String getAndroidDeviceID(Context context){
		String deviceID = null;

		if (context != null){
			if(!StringUtils.isNotEmpty(deviceID)){
				// Queries the secure settings provider through the context's content resolver; the
				// result may be null or blank.
				deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Fall back to a random id when the device has no ANDROID_ID
				if (!StringUtils.isNotEmpty(deviceID))
					deviceID = UUID.randomUUID().toString();
			}
		}
		return deviceID;
	}

	public static String getAndroidDeviceName(){
		// Returns the model string the device reports, with no formatting applied.
		return Build.MODEL;
	}
}
