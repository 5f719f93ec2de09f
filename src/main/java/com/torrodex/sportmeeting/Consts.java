/*
 * Static settings shared across the app: the server address and environment can be reassigned at
 * run time, while the Urban Airship flag and the share link are fixed.
 */
package com.torrodex.sportmeeting;

/**
 * App-wide constants. SERVER_URL and APP_ENVIRONMENT_2 are set from resources in
 * App.initEnvironment.
 */
public class Consts {

	public static String SERVER_URL;

	public static App.APP_ENVIRONMENT APP_ENVIRONMENT_2 = App.APP_ENVIRONMENT.PRODUCTION;

	// Urban Airship development mode
	public static final boolean UA_DEVELOPMENT = false;

	// Landing page added to shared texts
	public static final String LANDING_SHARE_URL = "https://app.example/welcome";

}
