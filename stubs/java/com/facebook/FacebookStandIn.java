package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook account behind the SDK 3.x stand-ins: the user who signs in, the
 * friends and groups, and the feed posts and app requests the app made. A run or a test fills it.
 */
public class FacebookStandIn {

	/**
	 * A friend or a group of the user.
	 */
	public static class Contact {

		public final String id;
		public final String name;
		public final String picture;

		public Contact(String id, String name, String picture) {
			this.id = id;
			this.name = name;
			this.picture = picture;
		}
	}

	/**
	 * A post made to a feed: "me" or a group id, with the parameters the app sent.
	 */
	public static class Post {

		public final String feed;
		public final Bundle parameters;

		Post(String feed, Bundle parameters) {
			this.feed = feed;
			this.parameters = parameters;
		}
	}

	/**
	 * The user. With a null id there is no account, and logging in fails.
	 */
	public static String id;
	public static String name;
	public static String email;
	public static String birthday;
	public static String gender;

	/**
	 * Whether the user cancels the login and the request dialog instead of confirming them.
	 */
	public static boolean userCancels;

	public static final List<Contact> friends = new ArrayList<Contact>();
	public static final List<Contact> groups = new ArrayList<Contact>();

	public static final List<Post> feedPosts = new ArrayList<Post>();

	/**
	 * The app requests sent, each with the request dialog's parameters ("to", "message").
	 */
	public static final List<Bundle> appRequests = new ArrayList<Bundle>();
}
