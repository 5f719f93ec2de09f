/*
 * Base activity that initializes the tracker on each create and sets the action bar logo. On
 * resume it reports app activation to the Facebook app events logger. It also keeps one
 * process-wide count, shared by all subclasses, that rises on resume and falls on stop; when the
 * count reaches zero on stop, the invite-friends views are reset.
 */
package com.torrodex.sportmeeting.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Tracker;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.facebook.AppEventsLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseActionBarActivity extends ActionBarActivity {

	private static final AtomicInteger activitiesCount = new AtomicInteger(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Tracker.getInstance().init();

		// actionBar config
		if (getSupportActionBar() != null) {
			getSupportActionBar().setIcon(R.drawable.comun_img_actionbarlogo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
		checkForCrashes();
		activitiesCount.incrementAndGet();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (activitiesCount.decrementAndGet() == 0) {
			DecathlonLogic.getInstance().resetInviteFacebookFriendsViews();
		}
	}

	private void checkForCrashes() {
	}

	/**
	 * Returns the activity itself, so anonymous listeners in subclasses can pass it where this
	 * would mean the listener.
	 */
	public Activity getBaseActivity() {
		return this;
	}
	
}
