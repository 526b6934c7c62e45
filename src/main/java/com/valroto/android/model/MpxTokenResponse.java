/*
 * Read-only reply holding a token and a message; it has no status field.
 */
package com.valroto.android.model;

public class MpxTokenResponse {

	private String token;
	private String message;

	public String getToken() {
		return token;
	}

	public String getMessage() {
		return message;
	}
}
