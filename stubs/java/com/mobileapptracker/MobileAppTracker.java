package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for MobileAppTracker (TapTap): keeps what the app tells it and counts the sessions
 * measured, and sends nothing.
 */
public class MobileAppTracker {

	private static final MobileAppTracker instance = new MobileAppTracker();

	private String advertiserId;
	private String conversionKey;
	private boolean debugMode;
	private volatile String googleAdvertisingId;
	private volatile boolean limitAdTrackingEnabled;
	private volatile String androidId;
	private String referralSource;
	private int measuredSessions;

	public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		instance.advertiserId = advertiserId;
		instance.conversionKey = conversionKey;
		return instance;
	}

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setGoogleAdvertisingId(String googleAdvertisingId, boolean limitAdTrackingEnabled) {
		this.googleAdvertisingId = googleAdvertisingId;
		this.limitAdTrackingEnabled = limitAdTrackingEnabled;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * The referral source is the package of the app that opened the activity, if any.
	 */
	public void setReferralSources(Activity activity) {
		referralSource = activity.getCallingPackage();
	}

	public void measureSession() {
		measuredSessions++;
	}

	public String getAndroidId() {
		return androidId;
	}

	/**
	 * Not in the library: the count of measureSession calls, which send nothing here.
	 */
	public int getMeasuredSessions() {
		return measuredSessions;
	}
}
