package com.facebook.android;

/** Stand-in for the Facebook SDK's error of a sign-in or Graph reply (sign-in is not rebuilt here). */
public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
