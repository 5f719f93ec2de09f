/*
 * Builds plain-text share intents aimed only at the WhatsApp package, each carrying a localized
 * message followed by a link. The two public methods differ only in the message and the link they
 * send.
 */
package com.torrodex.sportmeeting.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.torrodex.sportmeeting.Consts;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.ToastHelper;

/**
 * Sends invitation texts through WhatsApp. Nothing is returned: when WhatsApp is not installed the
 * user is told with a toast.
 */
public class WhatsappLogic {

	private static final String WHATSAPP_PACKAGE = "com.whatsapp";

	public static void shareApp(Activity activity) {
		// The text is the message, one space, then the landing URL.
		share(activity, activity.getString(R.string.whatsapp_share_app_text) + " " + Consts.LANDING_SHARE_URL);
	}

	public static void shareProposal(Activity activity, String proposalUrl) {
		share(activity, activity.getString(R.string.whatsapp_share_proposal_text) + " " + proposalUrl);
	}

	private static void share(Activity activity, String text) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		// Naming the package skips the system chooser. If that app is absent, startActivity throws
		// ActivityNotFoundException, which is caught below.
		sendIntent.setPackage(WHATSAPP_PACKAGE);
		try {
			activity.startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			ToastHelper.showErrorMessage(activity, activity.getString(R.string.whatsapp_not_installed));
		}
	}
}
