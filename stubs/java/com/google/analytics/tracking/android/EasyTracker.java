package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3 EasyTracker: keeps the fields set and each hit sent (its
 * parameters over those fields), and sends nothing.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}

	/**
	 * getHits is not in the library; it hands out the live list of recorded hits.
	 */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
