// Stands in for the app's backend REST API: the catalogue data it ships (sports, their texts and icons, other sports, places).
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Catalogue {

	public static class Sport {
		public final String id;
		public final String name;
		// what one does, as in "Looking for people to go running"
		public final String activity;

		Sport(String id, String name, String activity) {
			this.id = id;
			this.name = name;
			this.activity = activity;
		}
	}

	public static class Province {
		public final int id;
		public final String countryId;
		public final String name;
		public final double latitude;
		public final double longitude;

		Province(int id, String countryId, String name, double latitude, double longitude) {
			this.id = id;
			this.countryId = countryId;
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public static class City {
		public final int id;
		public final int provinceId;
		public final String name;
		public final double latitude;
		public final double longitude;

		City(int id, int provinceId, String name, double latitude, double longitude) {
			this.id = id;
			this.provinceId = provinceId;
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public static class District {
		public final int id;
		public final int cityId;
		public final String name;
		public final double latitude;
		public final double longitude;

		District(int id, int cityId, String name, double latitude, double longitude) {
			this.id = id;
			this.cityId = cityId;
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public static final String[] ICON_COLORS = { "white", "blue", "darkblue", "black", "gray" };
	public static final int[] ICON_SIZES = { 70, 40, 25 };

	public final Map<String, Sport> sports = new LinkedHashMap<String, Sport>();
	public final List<String> otherSports = new ArrayList<String>();
	public final Map<Integer, Province> provinces = new LinkedHashMap<Integer, Province>();
	public final Map<Integer, City> cities = new LinkedHashMap<Integer, City>();
	public final Map<Integer, District> districts = new LinkedHashMap<Integer, District>();

	public Catalogue() {
		sport("running", "Running", "go running");
		sport("cycling", "Cycling", "go cycling");
		sport("swimming", "Swimming", "go swimming");
		sport("tennis", "Tennis", "play tennis");
		sport("padel", "Padel", "play padel");
		sport("football", "Football", "play football");
		sport("basketball", "Basketball", "play basketball");
		sport("hiking", "Hiking", "go hiking");

		otherSports.add("Golf");
		otherSports.add("Surf");
		otherSports.add("Climbing");
		otherSports.add("Yoga");
		otherSports.add("Skiing");
		otherSports.add("Rowing");

		province(1, "ES", "Madrid", 40.4168, -3.7038);
		city(101, 1, "Madrid", 40.4168, -3.7038);
		district(1001, 101, "Centro", 40.4155, -3.7074);
		district(1002, 101, "Retiro", 40.4113, -3.6767);
		district(1003, 101, "Salamanca", 40.4300, -3.6794);
		district(1004, 101, "Chamberí", 40.4346, -3.7038);
		city(102, 1, "Alcalá de Henares", 40.4818, -3.3643);
		province(2, "ES", "Barcelona", 41.3874, 2.1686);
		city(201, 2, "Barcelona", 41.3874, 2.1686);
		district(2001, 201, "Eixample", 41.3888, 2.1589);
		district(2002, 201, "Gràcia", 41.4036, 2.1567);
		district(2003, 201, "Sants-Montjuïc", 41.3734, 2.1496);
		city(202, 2, "Sabadell", 41.5463, 2.1086);
		province(3, "ES", "Valencia", 39.4699, -0.3763);
		city(301, 3, "Valencia", 39.4699, -0.3763);
		district(3001, 301, "Ciutat Vella", 39.4745, -0.3768);
		district(3002, 301, "Russafa", 39.4622, -0.3740);
		province(4, "US", "California", 36.7783, -119.4179);
		city(401, 4, "San Francisco", 37.7749, -122.4194);
		district(4001, 401, "Mission", 37.7599, -122.4148);
		district(4002, 401, "SoMa", 37.7785, -122.4056);
		city(402, 4, "Los Angeles", 34.0522, -118.2437);
		district(4003, 402, "Downtown", 34.0407, -118.2468);
		district(4004, 402, "Venice", 33.9850, -118.4695);
		province(5, "US", "New York", 42.1657, -74.9481);
		city(501, 5, "New York City", 40.7128, -74.0060);
		district(5001, 501, "Manhattan", 40.7831, -73.9712);
		district(5002, 501, "Brooklyn", 40.6782, -73.9442);
		province(6, "GB", "Greater London", 51.5074, -0.1278);
		city(601, 6, "London", 51.5074, -0.1278);
		district(6001, 601, "Camden", 51.5290, -0.1255);
		district(6002, 601, "Westminster", 51.4975, -0.1357);
	}

	private void sport(String id, String name, String activity) {
		sports.put(id, new Sport(id, name, activity));
	}

	private void province(int id, String countryId, String name, double latitude, double longitude) {
		provinces.put(id, new Province(id, countryId, name, latitude, longitude));
	}

	private void city(int id, int provinceId, String name, double latitude, double longitude) {
		cities.put(id, new City(id, provinceId, name, latitude, longitude));
	}

	private void district(int id, int cityId, String name, double latitude, double longitude) {
		districts.put(id, new District(id, cityId, name, latitude, longitude));
	}

	/**
	 * The per-sport texts the app looks up by key; "{count}" is filled in by the app.
	 */
	public Map<String, String> messages(Sport sport) {
		Map<String, String> messages = new LinkedHashMap<String, String>();
		messages.put("sport.name", sport.name);
		messages.put("proposal.search", "Looking for people to " + sport.activity);
		messages.put("proposal.search.one", "Looking for 1 person to " + sport.activity);
		messages.put("proposal.search.multiple", "Looking for {count} people to " + sport.activity);
		messages.put("sport.follows.zero", "Not following anyone in " + sport.name);
		messages.put("sport.follows.one", "Following 1 person in " + sport.name);
		messages.put("sport.follows.multiple", "Following {count} people in " + sport.name);
		messages.put("sport.followings.zero", "No followers in " + sport.name);
		messages.put("sport.followings.one", "1 follower in " + sport.name);
		messages.put("sport.followings.multiple", "{count} followers in " + sport.name);
		return messages;
	}

	/**
	 * The provinces of a country; a country the data set does not hold gets every province.
	 */
	public List<Province> provincesOf(String countryId) {
		List<Province> result = new ArrayList<Province>();
		for (Province province : provinces.values()) {
			if (province.countryId.equalsIgnoreCase(countryId)) {
				result.add(province);
			}
		}
		if (result.isEmpty()) {
			result.addAll(provinces.values());
		}
		return result;
	}

	/**
	 * The nearest district, or the nearest city where that is nearer, as {provinceId, cityId,
	 * districtId} (districtId null for a city).
	 */
	public Integer[] nearest(double latitude, double longitude) {
		Integer[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (District district : districts.values()) {
			double d = distance(latitude, longitude, district.latitude, district.longitude);
			if (d < bestDistance) {
				bestDistance = d;
				City city = cities.get(district.cityId);
				best = new Integer[] { city.provinceId, city.id, district.id };
			}
		}
		for (City city : cities.values()) {
			double d = distance(latitude, longitude, city.latitude, city.longitude);
			if (d < bestDistance) {
				bestDistance = d;
				best = new Integer[] { city.provinceId, city.id, null };
			}
		}
		return best;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return x * x + y * y;
	}

	/**
	 * A sport icon: a disc of the given colour on a transparent square, as PNG bytes.
	 */
	public byte[] iconPng(String color, int size) throws IOException {
		int rgb;
		if ("black".equals(color)) {
			rgb = 0x000000;
		} else if ("blue".equals(color)) {
			rgb = 0x0082C3;
		} else if ("darkblue".equals(color)) {
			rgb = 0x003D6E;
		} else if ("gray".equals(color)) {
			rgb = 0x808080;
		} else {
			rgb = 0xFFFFFF;
		}
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		double radius = size / 2.0;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				double dx = x + 0.5 - radius;
				double dy = y + 0.5 - radius;
				boolean inside = dx * dx + dy * dy <= radius * radius;
				icon.setRGB(x, y, inside ? 0xFF000000 | rgb : rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(icon, "png", png);
		return png.toByteArray();
	}
}
