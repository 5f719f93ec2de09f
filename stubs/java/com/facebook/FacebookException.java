package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookException: an unchecked error from the SDK.
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
