/*
 * Sets up the MobileAppTracker SDK with keys from string resources and measures sessions.
 * initTapTap configures the shared tracker instance and, on a background thread, gives it the
 * Google advertising id or, if reading that throws, the ANDROID_ID. measureTapTap reads that same
 * shared instance. A null context makes either call do nothing.
 */
package com.torrodex.sportmeeting.helpers;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.torrodex.sportmeeting.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mobileapptracker.MobileAppTracker;

/*
 * Helper para inicializar TapTap (MobileAppTracker) y pasarle
 * el GAID o, si no se puede obtener, el ANDROID_ID
 */
public class TapTapHelper {

	public static void initTapTap(Context context) {
		if (context != null) {
			MobileAppTracker.init(context.getApplicationContext(),
					context.getString(R.string.taptap_advertiser_id),
					context.getString(R.string.taptap_conversion_key));

			final MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();

			mobileAppTracker.setDebugMode(false);

			// El GAID se obtiene fuera del hilo principal; si falla se usa el android_id
			new Thread(new Runnable() {
				@Override
				public void run() {
					AdvertisingIdClient.Info adInfo = null;
					try {
						// Any exception from the lookup or from reading adInfo lands in the catch,
						// so the tracker gets the ANDROID_ID instead.
						adInfo = AdvertisingIdClient
								.getAdvertisingIdInfo(context
										.getApplicationContext());
						mobileAppTracker.setGoogleAdvertisingId(
								adInfo.getId(),
								adInfo.isLimitAdTrackingEnabled());
						// Once the advertising id is set, nothing more is needed on this thread.
						return;
					} catch (Exception e) {
						mobileAppTracker
								.setAndroidId(Settings.Secure.getString(
										context.getContentResolver(),
										Settings.Secure.ANDROID_ID));
					}
				}
			}).start();
		}
	}

	public static void measureTapTap(Context context) {
		if (context != null) {
			MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
			// The context is cast to Activity, so passing a non-Activity context throws
			// ClassCastException.
			mobileAppTracker.setReferralSources((Activity) context);
			mobileAppTracker.measureSession();
		}
	}

}
