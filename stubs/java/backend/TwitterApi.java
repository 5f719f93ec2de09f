// Stands in for Twitter's OAuth and status API: the tokens it issues and the statuses posted with them.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import backend.BackendServer.Call;
import backend.BackendServer.HttpError;

public class TwitterApi {

	/** A status posted through the stand-in. */
	public static class Tweet {
		public long id;
		public String text;
		// the picture sent with it, or null
		public byte[] media;
		public long userId;
		public String screenName;
		public long date;
	}

	private static class Token {
		String secret;
		String callback;
		String verifier;
		long userId;
	}

	private final State state;
	private final Map<String, Token> requestTokens = new HashMap<String, Token>();
	private final Map<String, Token> accessTokens = new HashMap<String, Token>();
	private long nextUserId = 1;
	private long nextTweetId = 1;

	public TwitterApi(State state) {
		this.state = state;
	}

	// POST /twitter/oauth/request_token
	public void requestToken(Call call) throws Exception {
		Token token = new Token();
		token.secret = state.token();
		token.callback = values(call).get("oauth_callback");
		if (token.callback == null) {
			throw new HttpError(400, "no oauth_callback");
		}
		String key = state.token();
		requestTokens.put(key, token);
		form(call, "oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&oauth_callback_confirmed=true");
	}

	// GET /twitter/oauth/authorize?oauth_token=...: the user grants access at once
	public void authorize(Call call) throws Exception {
		String key = call.param("oauth_token");
		Token token = key == null ? null : requestTokens.get(key);
		if (token == null) {
			throw new HttpError(401, "unknown request token");
		}
		token.verifier = state.token();
		String separator = token.callback.contains("?") ? "&" : "?";
		call.redirect(token.callback + separator + "oauth_token=" + key + "&oauth_verifier=" + token.verifier);
	}

	// POST /twitter/oauth/access_token
	public void accessToken(Call call) throws Exception {
		Map<String, String> oauth = values(call);
		Token request = requestTokens.get(oauth.get("oauth_token"));
		if (request == null || request.verifier == null || !request.verifier.equals(oauth.get("oauth_verifier"))) {
			throw new HttpError(401, "unknown request token or wrong verifier");
		}
		requestTokens.remove(oauth.get("oauth_token"));
		Token token = new Token();
		token.secret = state.token();
		// Every exchange makes a new user id, so signing in twice with the same account gives two
		// users here; Twitter returns the same user_id for the same account.
		token.userId = nextUserId++;
		String key = token.userId + "-" + state.token();
		accessTokens.put(key, token);
		// The screen name here is always "user" plus the id; Twitter returns the handle the
		// account chose.
		form(call, "oauth_token=" + key + "&oauth_token_secret=" + token.secret + "&user_id=" + token.userId + "&screen_name=" + screenName(token.userId));
	}

	// POST /twitter/1.1/statuses/update.json, form body status=...
	public void update(Call call) throws Exception {
		post(call, values(call).get("status"), null);
	}

	// POST /twitter/1.1/statuses/update_with_media.json, multipart with status and media[]
	public void updateWithMedia(Call call) throws Exception {
		post(call, new String(call.part("status").bytes, StandardCharsets.UTF_8), call.part("media[]").bytes);
	}

	private void post(Call call, String text, byte[] media) throws Exception {
		String key = values(call).get("oauth_token");
		Token token = key == null ? null : accessTokens.get(key);
		if (token == null) {
			throw new HttpError(401, "unknown access token");
		}
		// Only a missing status is refused here; Twitter also refuses a status over its length
		// limit or one that repeats a recent status.
		if (text == null) {
			throw new HttpError(400, "no status");
		}
		Tweet tweet = new Tweet();
		tweet.id = nextTweetId++;
		tweet.text = text;
		tweet.media = media;
		tweet.userId = token.userId;
		tweet.screenName = screenName(token.userId);
		tweet.date = state.now();
		state.tweets.add(tweet);

		JSONObject user = new JSONObject();
		user.put("id", tweet.userId);
		user.put("id_str", String.valueOf(tweet.userId));
		user.put("name", tweet.screenName);
		user.put("screen_name", tweet.screenName);
		// The user's created_at is the tweet's own date here; in Twitter's status object it is the
		// date the account was created.
		user.put("created_at", date(tweet.date));
		JSONObject status = new JSONObject();
		status.put("id", tweet.id);
		status.put("id_str", String.valueOf(tweet.id));
		status.put("text", tweet.text);
		status.put("created_at", date(tweet.date));
		status.put("user", user);
		call.reply(200, status);
	}

	/**
	 * The oauth_* values of the Authorization header, with the form fields of a urlencoded body
	 * and the query string. The signature is not checked.
	 */
	private static Map<String, String> values(Call call) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		String contentType = call.exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			decode(values, new String(call.body, StandardCharsets.UTF_8).split("&"));
		}
		for (String name : call.query.keySet()) {
			values.put(name, call.query.get(name).get(0));
		}
		String authorization = call.exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("OAuth ")) {
			decode(values, authorization.substring(6).replace("\"", "").split(","));
		}
		return values;
	}

	private static void decode(Map<String, String> values, String[] pairs) throws UnsupportedEncodingException {
		for (String pair : pairs) {
			int at = pair.indexOf('=');
			if (at > 0) {
				values.put(URLDecoder.decode(pair.substring(0, at).trim(), "UTF-8"), URLDecoder.decode(pair.substring(at + 1).trim(), "UTF-8"));
			}
		}
	}

	private static void form(Call call, String body) throws Exception {
		call.send(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String screenName(long userId) {
		return "user" + userId;
	}

	/** Twitter's date format: Wed Aug 27 13:08:45 +0000 2008. */
	private static String date(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(millis);
	}
}
