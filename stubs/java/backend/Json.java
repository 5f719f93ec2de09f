// Stands in for the app's backend REST API: reading request values and writing dates the way the app does.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Json {

	private static final String[] DAY_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy", "yyyy-MM-dd", "dd-MM-yyyy" };

	private Json() {
	}

	/** The value as text; null when the key is missing or null. */
	public static String str(JSONObject object, String key) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return null;
		}
		return object.opt(key).toString();
	}

	public static Integer integer(JSONObject object, String key) {
		Long value = lng(object, key);
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	/** A whole number given as a number or as text; anything else is a bad request. */
	public static Long lng(JSONObject object, String key) {
		String value = str(object, key);
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			throw new BackendServer.HttpError(400, key + " is not a number");
		}
	}

	/** The numbers of an array, or of a single value. */
	public static List<Long> longs(JSONObject object, String key) {
		List<Long> result = new ArrayList<Long>();
		if (object == null || !object.has(key) || object.isNull(key)) {
			return result;
		}
		JSONArray array = object.optJSONArray(key);
		if (array == null) {
			result.add(lng(object, key));
			return result;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				result.add(Long.valueOf(array.get(i).toString()));
			} catch (Exception e) {
				throw new BackendServer.HttpError(400, key + " holds a value that is not a number");
			}
		}
		return result;
	}

	/** The date as the app reads it: yyyy-MM-dd'T'HH:mm:ss'Z' in UTC. */
	public static String date(long millis) {
		return format(DAY_FORMATS[0]).format(millis);
	}

	/** A day as the app sends it (its short date format, or ISO), as UTC millis; null if unreadable. */
	public static Long parseDay(String text) {
		for (String pattern : DAY_FORMATS) {
			try {
				return format(pattern).parse(text).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}
}
