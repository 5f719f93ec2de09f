package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Play services' AdvertisingIdClient: there are no Play services here, so asking for
 * the advertising id fails, as it does on a device without them.
 */
public class AdvertisingIdClient {

	/**
	 * What the app reads of the id; never handed out here.
	 */
	public interface Info {

		String getId();

		boolean isLimitAdTrackingEnabled();
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services is not available.");
	}
}
