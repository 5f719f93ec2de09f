/*
 * Turns an opened push notification into an activity launch. A non-empty url extra becomes an
 * ACTION_VIEW intent for that Uri, aimed explicitly at ParseUrlSchemeActivity, and anything else
 * starts SplashActivity_.
 */
package com.torrodex.sportmeeting.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrodex.sportmeeting.activities.ParseUrlSchemeActivity;
import com.torrodex.sportmeeting.activities.SplashActivity_;
import com.urbanairship.push.PushManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives Urban Airship's push broadcasts. An opened notification opens the screen its link
 * names, through ParseUrlSchemeActivity; with no link it opens the app from its start.
 */
public class IntentReceiver extends BroadcastReceiver {

	/**
	 * Push payload key of the link to open.
	 */
	private static final String EXTRA_URL = "url";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other push action is ignored.
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String url = intent.getStringExtra(EXTRA_URL);
			Intent launchIntent;
			// isEmpty covers null too, so a payload without the key falls back to SplashActivity_.
			if (!StringUtils.isEmpty(url)) {
				launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				launchIntent.setClass(context, ParseUrlSchemeActivity.class);
			} else {
				launchIntent = new Intent(context, SplashActivity_.class);
			}
			// A receiver's Context is not an Activity, and starting an activity from it without
			// this flag throws.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}
	}
}
