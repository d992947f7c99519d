package com.facebook.android;

/** Stand-in for the Facebook SDK's error of the sign-in page's loading (sign-in is not rebuilt here). */
public class DialogError extends Throwable {
	public DialogError(String message, int errorCode, String failingUrl) {
		super(message + " (" + errorCode + ", " + failingUrl + ")");
	}
}
