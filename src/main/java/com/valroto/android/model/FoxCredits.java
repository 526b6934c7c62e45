/*
 * Read-only role and value pair of one credit; it has no setters.
 */
package com.valroto.android.model;

public class FoxCredits {

	private String role;
	private String value;

	public String getRole() {
		return role;
	}

	public String getValue() {
		return value;
	}
}
