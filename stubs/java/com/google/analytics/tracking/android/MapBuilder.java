package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3 MapBuilder: builds the parameters of an event or app view hit.
 */
public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder(String hitType) {
		map.put("&t", hitType);
	}

	/**
	 * A null label or value is left out.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder("event");
		builder.map.put("&ec", category);
		builder.map.put("&ea", action);
		if (label != null) {
			builder.map.put("&el", label);
		}
		if (value != null) {
			builder.map.put("&ev", value.toString());
		}
		return builder;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder("appview");
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
