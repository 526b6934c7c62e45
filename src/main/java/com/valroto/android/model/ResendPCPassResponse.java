/*
 * Read-only reply holding one message string; the class never sets it.
 */
package com.valroto.android.model;

public class ResendPCPassResponse {

	private String message;

	public String getMessage() {
		return message;
	}
}
