package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Play services' AdvertisingIdClient: there are no Play services here, so asking for
 * the advertising id fails, as it does on a device without them.
 */
public class AdvertisingIdClient {

	public static final class Info {

		private final String id;
		private final boolean limitAdTrackingEnabled;

		private Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services is not available.");
	}
}
