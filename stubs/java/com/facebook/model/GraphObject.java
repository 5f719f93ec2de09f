package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x GraphObject: a Graph API answer as JSON.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();
}
