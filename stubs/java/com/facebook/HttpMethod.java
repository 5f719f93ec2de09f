package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x HttpMethod of a Graph request.
 */
public enum HttpMethod {
	/**
	 * The SDK's enum also has DELETE, which this stub lacks.
	 */
	GET, POST
}
