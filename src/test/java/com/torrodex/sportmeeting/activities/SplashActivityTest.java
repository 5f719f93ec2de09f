/*
 * Tests the launcher screen: how it decides between login and main, how it loads the sport texts
 * and icons for each server version, and which analytics it records at start. Most tests use
 * startApp, which waits for the splash to close and returns the intent it started. The test
 * without a session instead advances the scheduler by three seconds. Session data lives in
 * preferences(), which the tests both set up and check afterwards.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobileapptracker.MobileAppTracker;
import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.ResourcesLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.State;

public class SplashActivityTest extends AppTestCase {

	/** The launcher started as the user starts the app; gives the screen it opens. */
	private static Intent startApp() throws Exception {
		SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
		// Closing is awaited rather than timed, because the session check goes to the test server.
		waitFor(() -> splash.isFinishing());
		return nextStarted(splash);
	}

	@Test
	public void withoutSessionOpensLoginAfterTheSplash() throws Exception {
		SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
		// With no session, the splash waits on a timer, so the scheduler is moved three seconds on
		// before the next screen is read.
		runDelayed(3000);
		Intent next = nextStarted(splash);
		assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withSessionOpensMain() throws Exception {
		// Job 6: Session check at start
		signIn("ana@example.com", "Ana");
		assertEquals(MainActivity_.class.getName(), startApp().getComponent().getClassName());
		// The session check also stores the server's API version, "1" at first.
		assertEquals("1", preferences().apiVersion().get());
	}

	@Test
	public void aSessionTheServerRejectsIsClearedAndOpensLogin() throws Exception {
		// Credentials the test server has never issued; the check must fail, clear them (apiId
		// empty, userId 0) and send the user to login.
		preferences().edit().apiId().put("stale").apiSecret().put("stale").userId().put(7).apply();
		assertEquals(LoginActivity_.class.getName(), startApp().getComponent().getClassName());
		assertEquals("", preferences().apiId().getOr(""));
		assertEquals(0, (int) preferences().userId().get());
	}

	@Test
	public void sportTextsAndIconsAreLoadedForEachVersion() throws Exception {
		// Job 63: Background: localised sport texts and icons
		ResourcesLogic.getInstance().setMessageResources(null);
		ResourcesLogic.getInstance().setIconResources(null);
		State.User me = signIn("me@example.com", "Me");
		addSport(me, "running", 2, null, null);
		addStatus(addUser("ana@example.com", "Ana"), "running", "Ran 10 km", "PUBLIC", 0);
		preferences().edit().sports().put("running").apply();

		Intent main = startApp();
		File files = App.getInstance().getFilesDir();
		// Files are named by version: "1.json" for the texts and "icons_1.json" for the icons.
		assertTrue(new File(files, "1.json").exists());
		assertTrue(new File(files, "icons_1.json").exists());

		// The timeline names the sport in the user's language.
		MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
		ListView timeline = (ListView) home.findViewById(R.id.timeline_list);
		waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() > 0);
		shadowOf(timeline).populateItems();
		// The sport's display name comes from the loaded texts, not from its key "running".
		assertEquals("RUNNING", text(timeline.getChildAt(0), R.id.sport_name_text));
		// Icon URLs are built from the server's base URL, the sport, the colour and a size.
		assertEquals(server.baseUrl() + "/icons/running/blue/25.png", new Sport("running").getBlueIconUrl());

		// A new version on the server is loaded anew at the next start.
		synchronized (server.state) {
			// Changing the server's version makes the next start load "2.json" and "icons_2.json"
			// and store "2" as the API version.
			server.state.appVersion = "2";
		}
		startApp();
		assertTrue(new File(files, "2.json").exists());
		assertTrue(new File(files, "icons_2.json").exists());
		assertEquals("2", preferences().apiVersion().get());
	}

	@Test
	public void analyticsRecordTheStartAndTheLoginScreen() throws Exception {
		// Job 64: Background: analytics (Google Analytics, TapTap/MobileAppTracker, Facebook app events)
		Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// The list is read again after the login opens, so the new hit shows up in it; only counts
		// relative to the values before are compared.
		List<Map<String, String>> hits = EasyTracker.getInstance(App.getInstance()).getHits();
		int hitsBefore = hits.size();
		int sessionsBefore = MobileAppTracker.getInstance().getMeasuredSessions();
		int activationsBefore = AppEventsLogger.activations.size();

		SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
		runDelayed(3000);
		// The start is measured as a TapTap session, with the device's ANDROID_ID.
		assertEquals(sessionsBefore + 1, MobileAppTracker.getInstance().getMeasuredSessions());
		// The tracker picks up the device id asynchronously, so the test polls for it.
		waitFor(() -> "a1b2c3d4".equals(MobileAppTracker.getInstance().getAndroidId()));

		// The login screen is an app view in Google Analytics and an activation in Facebook's app events.
		Robolectric.buildActivity(LoginActivity_.class, nextStarted(splash)).setup();
		// The newest hit must be the login screen's app view, named "Login general".
		Map<String, String> view = hits.get(hits.size() - 1);
		assertEquals(hitsBefore + 1, hits.size());
		assertEquals("appview", view.get("&t"));
		assertEquals("Login general", view.get("&cd"));
		assertEquals(activationsBefore + 1, AppEventsLogger.activations.size());
		// The activation is recorded under the app's Facebook app id from resources.
		assertEquals(App.getInstance().getString(R.string.facebook_app_id), AppEventsLogger.activations.get(activationsBefore));
	}
}
