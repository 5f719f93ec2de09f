/*
 * Runs the app end to end inside one Robolectric test. It starts a BackendServer on the port
 * parsed from Consts.SERVER_URL and builds the launcher activity. It then advances the main looper
 * so the splash can start its successor, and builds that successor from the recorded intent. Both
 * screens are dumped to standard output by walking their view trees. The server is stopped in
 * finally, so the port is released even when a step throws.
 */
package com.torrodex.sportmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrodex.sportmeeting.activities.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.State;

/**
 * The README's start command: the backend stand-in on the port of R.string.server_url, and the
 * launcher, SplashActivity_, under Robolectric against it; prints each screen that opens and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Uri.getPort gives -1 when the URL names no port, so Consts.SERVER_URL needs an explicit
		// one for the server to listen where the app connects.
		int port = Uri.parse(Consts.SERVER_URL).getPort();
		BackendServer server = BackendServer.start(new State(), port);
		AppTestCase.givePackageASignature();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
			print(splash);
			// Advances the paused main looper by three seconds so posted and delayed tasks of the
			// splash run; if nothing is started in that time, next is null and the following line
			// throws.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			// The class is resolved by name from the recorded intent and built with that same
			// intent, so its extras reach the new screen; asSubclass fails at once if the
			// component is not an Activity.
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			print(screen);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " (backend " + Consts.SERVER_URL + ")");
		printTexts(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk that returns at any view that is not VISIBLE, so the children of hidden or
	 * gone groups are skipped too. A TextView with text prints that text; an empty one with a hint
	 * prints the hint in brackets instead.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			System.out.println("  [" + ((TextView) view).getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
