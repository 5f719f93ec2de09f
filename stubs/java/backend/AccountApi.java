// Stands in for the app's backend REST API: sign-in, users, follows, sports, places, people search, resources, files and short URLs.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Call;
import backend.BackendServer.HttpError;
import backend.BackendServer.Part;
import backend.State.Place;
import backend.State.Status;
import backend.State.User;
import backend.State.UserSport;

public class AccountApi {

	private final State state;

	public AccountApi(State state) {
		this.state = state;
	}

	/** The user a request names; "me" is the caller. */
	static User user(State state, Call call, String param) {
		String id = call.param(param);
		if ("me".equals(id)) {
			return call.me;
		}
		try {
			User user = id == null ? null : state.users.get(Integer.valueOf(id));
			if (user != null) {
				return user;
			}
		} catch (NumberFormatException e) {
			// not an id
		}
		throw new HttpError(404, "no such user: " + id);
	}

	/** A sport of the catalogue a request names. */
	static String sport(State state, Call call, String param) {
		String sportId = call.param(param);
		if (sportId == null || !state.catalogue.sports.containsKey(sportId)) {
			throw new HttpError(404, "no such sport: " + sportId);
		}
		return sportId;
	}

	static JSONArray page(List<?> items, int page) {
		JSONArray array = new JSONArray();
		for (int i = page * TimelineApi.PAGE_SIZE; i >= 0 && i < items.size() && i < (page + 1) * TimelineApi.PAGE_SIZE; i++) {
			array.put(items.get(i));
		}
		return array;
	}

	static JSONObject result(Object array) throws Exception {
		return new JSONObject().put("result", array);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private JSONObject credentials(User user) throws Exception {
		return new JSONObject().put("apiId", user.apiId).put("apiSecret", user.apiSecret);
	}

	// POST /auth
	public void auth(Call call) throws Exception {
		String email = Json.str(call.body(), "email");
		String password = Json.str(call.body(), "password");
		if (isEmpty(email) || isEmpty(password)) {
			throw new HttpError(400, "e-mail and password are required");
		}
		User user = state.userByEmail(email.trim());
		if (user == null || !password.equals(user.password)) {
			throw new HttpError(401, "wrong e-mail or password");
		}
		call.reply(200, credentials(user));
	}

	// POST /auth/facebook: the Facebook user's account, made on first sign-in
	public void facebookAuth(Call call) throws Exception {
		String facebookId = Json.str(call.body(), "facebookId");
		if (isEmpty(facebookId)) {
			throw new HttpError(400, "facebookId is required");
		}
		User user = state.userByFacebookId(facebookId);
		int status = 200;
		if (user == null) {
			user = state.addUser(null, null, "", "", null);
			user.facebookId = facebookId;
			status = 201;
		}
		call.reply(status, credentials(user));
	}

	// POST /auth/register
	public void register(Call call) throws Exception {
		JSONObject body = call.body();
		String email = Json.str(body, "email");
		String password = Json.str(body, "password");
		String name = Json.str(body, "name");
		if (isEmpty(email) || isEmpty(password) || isEmpty(name)) {
			throw new HttpError(400, "name, e-mail and password are required");
		}
		if (state.userByEmail(email.trim()) != null) {
			throw new HttpError(409, "the e-mail is already registered");
		}
		User user = state.addUser(email.trim(), password, name, Json.str(body, "lastName"), Json.str(body, "gender"));
		user.year = Json.integer(body, "year");
		user.month = Json.integer(body, "month");
		user.day = Json.integer(body, "day");
		call.reply(201, credentials(user));
	}

	// POST /auth/password-reminder
	public void passwordReminder(Call call) throws Exception {
		String email = Json.str(call.body(), "email");
		if (isEmpty(email) || state.userByEmail(email.trim()) == null) {
			throw new HttpError(404, "no account with that e-mail");
		}
		state.passwordReminders.add(email.trim());
		call.reply(200, new JSONObject());
	}

	// GET /users/{userId}
	public void getUser(Call call) throws Exception {
		call.reply(200, new Views(state, call.me).user(user(state, call, "userId")));
	}

	// GET /users/{userId}/sports/{sportName}
	public void getUserSport(Call call) throws Exception {
		User user = user(state, call, "userId");
		UserSport userSport = user.sports.get(call.param("sportName"));
		if (userSport == null) {
			throw new HttpError(404, "the user has not added that sport");
		}
		JSONObject json = new JSONObject();
		json.put("level", String.valueOf(userSport.level));
		json.put("places", new Views(state, call.me).places(userSport.places));
		call.reply(200, json);
	}

	// GET /levels/{sportName}?userId=..&userId=..
	public void getLevels(Call call) throws Exception {
		String sportId = call.param("sportName");
		Views views = new Views(state, call.me);
		JSONArray result = new JSONArray();
		for (String id : call.params("userId")) {
			User user;
			try {
				user = state.users.get(Integer.valueOf(id));
			} catch (NumberFormatException e) {
				throw new HttpError(400, "userId is not a number");
			}
			UserSport userSport = user == null ? null : user.sports.get(sportId);
			if (userSport != null) {
				JSONObject json = new JSONObject();
				json.put("userId", user.id);
				json.put("level", String.valueOf(userSport.level));
				json.put("places", views.places(userSport.places));
				result.put(json);
			}
		}
		call.reply(200, result(result));
	}

	// POST /users/avatar (multipart, part "file")
	public void sendAvatar(Call call) throws Exception {
		Part part = call.part("file");
		call.me.avatarImageId = state.addImage(call.me.id, part.bytes, contentType(part)).id;
		call.reply(201, new JSONObject().put("avatar", state.imageUrl(call.me.avatarImageId)));
	}

	// POST /files/images (multipart, part "file")
	public void sendImage(Call call) throws Exception {
		Part part = call.part("file");
		long imageId = state.addImage(call.me.id, part.bytes, contentType(part)).id;
		call.reply(201, new JSONObject().put("imageId", imageId));
	}

	private static String contentType(Part part) {
		byte[] b = part.bytes;
		if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
			return "image/jpeg";
		}
		if (b.length > 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return part.contentType == null || part.contentType.isEmpty() ? "application/octet-stream" : part.contentType;
	}

	// GET /images/{imageId}: no credentials, the image loader fetches it
	public void getImage(Call call) throws Exception {
		Long imageId = call.longParam("imageId");
		State.Image image = imageId == null ? null : state.images.get(imageId);
		if (image == null) {
			throw new HttpError(404, "no such image");
		}
		call.send(200, image.contentType, image.bytes);
	}

	// GET /icons/{sportId}/{color}/{size}.png
	public void getIcon(Call call) throws Exception {
		String sportId = sport(state, call, "sportId");
		String color = call.param("color");
		String size = String.valueOf(call.param("size")).replace(".png", "");
		for (String knownColor : Catalogue.ICON_COLORS) {
			for (int knownSize : Catalogue.ICON_SIZES) {
				if (knownColor.equals(color) && String.valueOf(knownSize).equals(size)) {
					call.send(200, "image/png", state.catalogue.iconPng(color, knownSize));
					return;
				}
			}
		}
		throw new HttpError(404, "no such icon for " + sportId);
	}

	// GET /followers/{userId}?page
	public void getFollowers(Call call) throws Exception {
		List<User> followers = state.followers(user(state, call, "userId"));
		call.reply(200, result(page(userList(call, followers), call.page())));
	}

	// GET /followings/{userId}?page
	public void getFollowings(Call call) throws Exception {
		List<User> followings = state.followings(user(state, call, "userId"));
		call.reply(200, result(page(userList(call, followings), call.page())));
	}

	private List<JSONObject> userList(Call call, List<User> users) throws Exception {
		Views views = new Views(state, call.me);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (User user : users) {
			result.add(views.user(user));
		}
		return result;
	}

	// GET /followers/{userId}/total-by-sport
	public void getTotalFollowers(Call call) throws Exception {
		call.reply(200, result(countBySport(state.followers(user(state, call, "userId")), "followerCount")));
	}

	// GET /followings/{userId}/total-by-sport
	public void getTotalFollowings(Call call) throws Exception {
		call.reply(200, result(countBySport(state.followings(user(state, call, "userId")), "followingCount")));
	}

	/** For each sport, how many of these users have added it. */
	private JSONArray countBySport(List<User> users, String countKey) throws Exception {
		JSONArray result = new JSONArray();
		for (String sportId : state.catalogue.sports.keySet()) {
			int count = 0;
			for (User user : users) {
				if (user.sports.containsKey(sportId)) {
					count++;
				}
			}
			if (count > 0) {
				result.put(new JSONObject().put("sportId", sportId).put(countKey, count));
			}
		}
		return result;
	}

	// GET /followers/{userId}/sports/{sportName}?page
	public void getFollowersBySport(Call call) throws Exception {
		List<User> followers = state.followers(user(state, call, "userId"));
		call.reply(200, result(page(followerList(call, followers), call.page())));
	}

	// GET /followings/{userId}/sports/{sportName}?page
	public void getFollowingsBySport(Call call) throws Exception {
		List<User> followings = state.followings(user(state, call, "userId"));
		call.reply(200, result(page(followerList(call, followings), call.page())));
	}

	private List<JSONObject> followerList(Call call, List<User> users) throws Exception {
		String sportId = call.param("sportName");
		Views views = new Views(state, call.me);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (User user : users) {
			if (user.sports.containsKey(sportId)) {
				result.add(views.follower(user, sportId));
			}
		}
		return result;
	}

	// POST /followers/{userId}: the caller follows the user
	public void follow(Call call) throws Exception {
		User user = user(state, call, "userId");
		if (user == call.me) {
			throw new HttpError(400, "one cannot follow oneself");
		}
		if (!call.me.following.contains(user.id)) {
			state.follow(call.me, user);
			state.notify(user.id, "USER_PROFILE", "NOTIFICATION_NEW_FOLLOWER", State.fullName(call.me) + " is now following you", call.me.id, null);
		}
		call.reply(201, new JSONObject());
	}

	// DELETE /followers/{userId}
	public void unfollow(Call call) throws Exception {
		User user = user(state, call, "userId");
		if (!call.me.following.remove(user.id)) {
			throw new HttpError(404, "not following that user");
		}
		call.replyEmpty(204);
	}

	// GET /sports
	public void getSports(Call call) throws Exception {
		JSONArray result = new JSONArray();
		for (String sportId : state.catalogue.sports.keySet()) {
			result.put(new JSONObject().put("id", sportId));
		}
		call.reply(200, result(result));
	}

	// GET /new-sports: the sports not offered yet
	public void getOtherSports(Call call) throws Exception {
		JSONArray result = new JSONArray();
		for (String name : state.catalogue.otherSports) {
			result.put(new JSONObject().put("id", name));
		}
		call.reply(200, result(result));
	}

	// POST /users/me/sports/{sportId}: adds the sport, or changes its level and places
	public void addSport(Call call) throws Exception {
		String sportId = sport(state, call, "sportId");
		JSONObject body = call.body();
		Integer level = Json.integer(body, "level");
		if (level == null || level < 1 || level > 5) {
			throw new HttpError(400, "level must be 1 to 5");
		}
		boolean firstSport = call.me.sports.isEmpty();
		UserSport userSport = call.me.sports.get(sportId);
		if (userSport == null) {
			userSport = new UserSport();
			call.me.sports.put(sportId, userSport);
		}
		userSport.level = level;
		userSport.places.clear();
		JSONArray places = body.optJSONArray("places");
		if (places == null && body.optJSONObject("places") != null) {
			places = new JSONArray().put(body.getJSONObject("places"));
		}
		for (int i = 0; places != null && i < places.length(); i++) {
			userSport.places.add(place(places.getJSONObject(i)));
		}
		if (firstSport) {
			// a new member's welcome, shown to the people of that sport
			Status welcome = new Status();
			welcome.id = state.nextPostId();
			welcome.userId = call.me.id;
			welcome.sportId = sportId;
			welcome.privacy = "PUBLIC";
			welcome.statusType = "WELCOME";
			welcome.date = state.now();
			state.statuses.put(welcome.id, welcome);
			state.log(State.Entry.POST, call.me.id, welcome.id, null);
		}
		call.reply(201, new JSONObject());
	}

	/** A place as the app sends it: {province:{id..}, city:{id..}, district:{id..}}. */
	private Place place(JSONObject json) throws Exception {
		Place place = new Place();
		place.provinceId = json.has("province") ? Json.integer(json.getJSONObject("province"), "id") : null;
		place.cityId = json.has("city") ? Json.integer(json.getJSONObject("city"), "id") : null;
		place.districtId = json.has("district") ? Json.integer(json.getJSONObject("district"), "id") : null;
		return place;
	}

	// DELETE /users/me/sports/{sportId}
	public void deleteSport(Call call) throws Exception {
		if (call.me.sports.remove(call.param("sportId")) == null) {
			throw new HttpError(404, "the sport was not added");
		}
		call.replyEmpty(204);
	}

	// GET /province/{countryId}
	public void getProvinces(Call call) throws Exception {
		Views views = new Views(state, call.me);
		JSONArray provinces = new JSONArray();
		for (Catalogue.Province province : state.catalogue.provincesOf(String.valueOf(call.param("countryId")))) {
			provinces.put(views.province(province));
		}
		call.reply(200, new JSONObject().put("provinces", provinces));
	}

	// GET /city/{provinceId}
	public void getCities(Call call) throws Exception {
		Long provinceId = call.longParam("provinceId");
		if (provinceId == null || !state.catalogue.provinces.containsKey(provinceId.intValue())) {
			throw new HttpError(404, "no such province");
		}
		Views views = new Views(state, call.me);
		JSONArray cities = new JSONArray();
		for (Catalogue.City city : state.catalogue.cities.values()) {
			if (city.provinceId == provinceId) {
				cities.put(views.city(city));
			}
		}
		call.reply(200, new JSONObject().put("cities", cities));
	}

	// GET /district/{cityId}
	public void getDistricts(Call call) throws Exception {
		Long cityId = call.longParam("cityId");
		if (cityId == null || !state.catalogue.cities.containsKey(cityId.intValue())) {
			throw new HttpError(404, "no such city");
		}
		Views views = new Views(state, call.me);
		JSONArray districts = new JSONArray();
		for (Catalogue.District district : state.catalogue.districts.values()) {
			if (district.cityId == cityId) {
				districts.put(views.district(district));
			}
		}
		call.reply(200, new JSONObject().put("districts", districts));
	}

	// GET /place?longitude=..&latitude=..: the nearest place of the data set
	public void getPlace(Call call) throws Exception {
		double latitude;
		double longitude;
		try {
			latitude = Double.parseDouble(call.param("latitude"));
			longitude = Double.parseDouble(call.param("longitude"));
		} catch (RuntimeException e) {
			throw new HttpError(400, "latitude and longitude are required");
		}
		Integer[] nearest = state.catalogue.nearest(latitude, longitude);
		Place place = new Place();
		place.provinceId = nearest[0];
		place.cityId = nearest[1];
		place.districtId = nearest[2];
		call.reply(200, new Views(state, call.me).place(place));
	}

	// GET /users/by-name?name&sportName&page
	public void findUsersByName(Call call) throws Exception {
		// the app's URLEncoder writes spaces as "+"
		String name = String.valueOf(call.param("name")).replace('+', ' ').toLowerCase().trim();
		String sportId = call.param("sportName");
		List<User> found = new ArrayList<User>();
		for (User user : state.users.values()) {
			if (user == call.me || (sportId != null && !user.sports.containsKey(sportId))) {
				continue;
			}
			String fullName = State.fullName(user).toLowerCase();
			boolean matches = true;
			for (String word : name.split("\\s+")) {
				matches &= fullName.contains(word);
			}
			if (matches) {
				found.add(user);
			}
		}
		call.reply(200, result(page(userList(call, found), call.page())));
	}

	// GET /users/by-sport?sportName&level..&gender&provinceId&cityId&districtId&page
	public void findUsersBySport(Call call) throws Exception {
		String sportName = call.param("sportName");
		List<String> levels = call.params("level");
		String gender = call.param("gender");
		Long provinceId = call.longParam("provinceId");
		Long cityId = call.longParam("cityId");
		Long districtId = call.longParam("districtId");
		Views views = new Views(state, call.me);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (User user : state.users.values()) {
			if (user == call.me || (gender != null && !gender.equals(user.gender))) {
				continue;
			}
			for (Map.Entry<String, UserSport> sport : user.sports.entrySet()) {
				if ((sportName == null || sportName.equals(sport.getKey()))
						&& (levels.isEmpty() || levels.contains(String.valueOf(sport.getValue().level)))
						&& isIn(sport.getValue().places, provinceId, cityId, districtId)) {
					found.add(views.people(user, sport.getKey()));
					break;
				}
			}
		}
		call.reply(200, result(page(found, call.page())));
	}

	/** Whether one of the places lies in the province, city and district asked for (null = any). */
	static boolean isIn(List<Place> places, Long provinceId, Long cityId, Long districtId) {
		if (provinceId == null && cityId == null && districtId == null) {
			return true;
		}
		for (Place place : places) {
			if (same(provinceId, place.provinceId) && same(cityId, place.cityId) && same(districtId, place.districtId)) {
				return true;
			}
		}
		return false;
	}

	static boolean same(Long wanted, Integer actual) {
		return wanted == null || (actual != null && wanted.longValue() == actual.longValue());
	}

	// GET /resources/app/version
	public void getAppVersion(Call call) throws Exception {
		call.reply(200, new JSONObject().put("app.version", state.appVersion));
	}

	// GET /resources/messages
	public void getMessages(Call call) throws Exception {
		JSONArray result = new JSONArray();
		for (Catalogue.Sport sport : state.catalogue.sports.values()) {
			JSONArray messages = new JSONArray();
			for (Map.Entry<String, String> message : state.catalogue.messages(sport).entrySet()) {
				messages.put(new JSONObject().put("key", message.getKey()).put("value", message.getValue()));
			}
			result.put(new JSONObject().put("sportId", sport.id).put("messages", messages));
		}
		call.reply(200, result(result));
	}

	// GET /resources/ico/sports: its order is the app's list of sports
	public void getSportIcons(Call call) throws Exception {
		JSONArray result = new JSONArray();
		for (String sportId : state.catalogue.sports.keySet()) {
			JSONArray icons = new JSONArray();
			for (String color : Catalogue.ICON_COLORS) {
				for (int size : Catalogue.ICON_SIZES) {
					icons.put(new JSONObject().put("url", state.iconUrl(sportId, color, size)).put("size", size).put("color", color));
				}
			}
			result.put(new JSONObject().put("sportId", sportId).put("icons", icons));
		}
		call.reply(200, result(result));
	}

	// POST /shortener/{type}/{id}: a short URL for the link the app opens (status, proposal, profile)
	public void getShortUrl(Call call) throws Exception {
		String type = call.param("type");
		Long id = call.longParam("id");
		boolean exists;
		if ("status".equals(type)) {
			exists = id != null && state.statuses.containsKey(id);
		} else if ("proposal".equals(type)) {
			exists = id != null && state.proposals.containsKey(id);
		} else if ("profile".equals(type)) {
			exists = id != null && state.users.containsKey(id.intValue());
		} else {
			throw new HttpError(400, "type must be status, proposal or profile");
		}
		if (!exists) {
			throw new HttpError(404, "no such " + type);
		}
		String target = "https://app.example/" + type + "/" + id;
		String code = null;
		for (Map.Entry<String, String> shortUrl : state.shortUrls.entrySet()) {
			if (shortUrl.getValue().equals(target)) {
				code = shortUrl.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(state.shortUrls.size() + 1, 36);
			state.shortUrls.put(code, target);
		}
		call.reply(200, new JSONObject().put("url", state.baseUrl + "/s/" + code));
	}

	// GET /s/{code}: where a short URL leads
	public void openShortUrl(Call call) throws Exception {
		String target = state.shortUrls.get(call.param("code"));
		if (target == null) {
			throw new HttpError(404, "no such short URL");
		}
		call.redirect(target);
	}
}
