package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Facebook SDK 3.x Request: the Graph calls the app makes (me, FQL friends and
 * groups, feed posts) are answered from the FacebookStandIn account, and the callback runs on the
 * main thread.
 */
public class Request {

	public interface Callback {

		void onCompleted(Response response);
	}

	public interface GraphUserCallback {

		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * The select list and the table of an FQL query.
	 */
	private static final Pattern FQL = Pattern.compile("select\\s+(.+?)\\s+from\\s+(\\w+)",
			Pattern.CASE_INSENSITIVE);

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * The user is null when the request failed.
	 */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphUser user = null;
				GraphObject graphObject = response.getGraphObject();
				if (graphObject != null) {
					final JSONObject json = graphObject.getInnerJSONObject();
					// This GraphUser gives only the id and the JSON; the SDK's typed getters such
					// as getName are not there.
					user = new GraphUser() {
						@Override
						public String getId() {
							return json.optString("id");
						}

						@Override
						public JSONObject getInnerJSONObject() {
							return json;
						}
					};
				}
				if (callback != null) {
					callback.onCompleted(user, response);
				}
			}
		});
	}

	/**
	 * Each request runs on its own, not as one batch call as in the SDK, and nothing is returned
	 * where the SDK returns its async task.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	/**
	 * Makes no network call and returns nothing, unlike the SDK's RequestAsyncTask. The answer is
	 * built only when the main-thread post runs, so it reads the FacebookStandIn state at that
	 * moment.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					response = new Response(answer(), null);
				} catch (FacebookException | JSONException e) {
					// A failed call carries an empty FacebookRequestError here, with none of the
					// SDK's error code or message.
					response = new Response(null, new FacebookRequestError());
				}
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private JSONObject answer() throws JSONException {
		if (session == null || !session.isOpened()) {
			throw new FacebookException("An open session is required.");
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;

		if (httpMethod == HttpMethod.GET && path.equals("me")) {
			JSONObject user = new JSONObject();
			user.put("id", FacebookStandIn.id);
			user.put("name", FacebookStandIn.name);
			user.put("email", FacebookStandIn.email);
			user.put("birthday", FacebookStandIn.birthday);
			user.put("gender", FacebookStandIn.gender);
			return user;
		}
		if (httpMethod == HttpMethod.GET && path.equals("fql")) {
			return fql(parameters.getString("q"));
		}
		if (httpMethod == HttpMethod.POST && path.endsWith("/feed")) {
			return postToFeed(path.substring(0, path.length() - "/feed".length()));
		}
		throw new FacebookException("Unknown Graph call: " + httpMethod + " " + graphPath);
	}

	/**
	 * The app's FQL queries ask for the user's own friends (table user) or groups (table group),
	 * so only the select list and the table are read.
	 */
	private JSONObject fql(String query) throws JSONException {
		Matcher matcher = FQL.matcher(query == null ? "" : query);
		if (!matcher.find()) {
			throw new FacebookException("Bad FQL query: " + query);
		}
		List<FacebookStandIn.Contact> contacts;
		String idColumn;
		if (matcher.group(2).equalsIgnoreCase("user")) {
			contacts = FacebookStandIn.friends;
			idColumn = "uid";
		} else if (matcher.group(2).equalsIgnoreCase("group")) {
			contacts = FacebookStandIn.groups;
			idColumn = "gid";
		} else {
			throw new FacebookException("Unknown FQL table: " + matcher.group(2));
		}

		String[] columns = matcher.group(1).split(",");
		JSONArray data = new JSONArray();
		for (FacebookStandIn.Contact contact : contacts) {
			JSONObject row = new JSONObject();
			for (String column : columns) {
				column = column.trim();
				if (column.equalsIgnoreCase(idColumn)) {
					row.put(column, contact.id);
				} else if (column.equalsIgnoreCase("name")) {
					row.put(column, contact.name);
				} else if (column.equalsIgnoreCase("pic_square")) {
					// every row has the column; a contact without a picture answers it empty
					row.put(column, contact.picture == null ? "" : contact.picture);
				} else {
					throw new FacebookException("Unknown FQL column: " + column);
				}
			}
			data.put(row);
		}
		return new JSONObject().put("data", data);
	}

	/**
	 * Posts to the user's feed ("me") or to one of the user's groups.
	 */
	private JSONObject postToFeed(String feed) throws JSONException {
		boolean known = feed.equals("me");
		for (FacebookStandIn.Contact group : FacebookStandIn.groups) {
			known = known || feed.equals(group.id);
		}
		if (!known) {
			throw new FacebookException("Unknown feed: " + feed);
		}
		FacebookStandIn.feedPosts.add(new FacebookStandIn.Post(feed, new Bundle(parameters)));

		String owner = feed.equals("me") ? FacebookStandIn.id : feed;
		return new JSONObject().put("id", owner + "_" + FacebookStandIn.feedPosts.size());
	}
}
