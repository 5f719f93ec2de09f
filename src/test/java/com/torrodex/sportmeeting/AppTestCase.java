package com.torrodex.sportmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.torrodex.sportmeeting.helpers.UserPreferences_;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start();
		// App.onCreate has set kServerURL from R.string.server_url; point it at this run's port.
		Consts.SERVER_URL = server.baseUrl();
		System.setProperty("kServerURL", Consts.SERVER_URL);
		givePackageASignature();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The host's package manager holds a signing certificate, as a device's does. */
	static void givePackageASignature() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	protected UserPreferences_ preferences() {
		return App.getInstance().getUserPreferences();
	}

	/** A user of the backend, signed in on this device as the login screen leaves it. */
	protected State.User signIn(String email, String name) {
		State.User user;
		synchronized (server.state) {
			user = server.state.addUser(email, "secret", name, "Test", "MALE");
		}
		preferences().edit().apiId().put(user.apiId).apiSecret().put(user.apiSecret).userId().put(user.id).apply();
		return user;
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The activity the given one started last, as an intent. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void runDelayed(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
