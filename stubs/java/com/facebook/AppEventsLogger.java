package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x AppEventsLogger: keeps the app activations it is told of and
 * sends nothing.
 */
public class AppEventsLogger {

	/**
	 * The application id of each activation, in order.
	 */
	public static final List<String> activations = new ArrayList<String>();

	public static void activateApp(Context context, String applicationId) {
		activations.add(applicationId);
	}
}
