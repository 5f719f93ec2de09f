package com.urbanairship;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Urban Airship 3.x UAirship: takeOff keeps the application and its options, and
 * connects to no push service.
 */
public class UAirship {

	private static Application application;
	private static AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions options) {
		UAirship.application = application;
		UAirship.options = options;
	}

	public static Context getApplicationContext() {
		return application;
	}

	public static AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
