package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: the response of a failed Graph request
 * has one.
 */
public class FacebookRequestError {
}
