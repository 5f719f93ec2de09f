package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x Response: the JSON a Graph request answered, or its error.
 */
public class Response {

	private final JSONObject json;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error) {
		this.json = json;
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	/**
	 * Null when the request failed.
	 */
	public final GraphObject getGraphObject() {
		if (json == null) {
			return null;
		}
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
