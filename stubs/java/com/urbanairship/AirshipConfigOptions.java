package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship 3.x AirshipConfigOptions: the settings the app hands to takeOff.
 */
public class AirshipConfigOptions {

	public String gcmSender;
	public String transport;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean inProduction;
	public boolean richPushEnabled;

	/**
	 * Starts from empty options; the app sets every field it uses.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		// Reads no airshipconfig.properties asset, as the library does, so every field starts null
		// or false.
		return new AirshipConfigOptions();
	}
}
