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

	/** The text of the toast shown last: the app's toasts are custom views with a TextView R.id.text. */
	protected static String latestToastText() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * The app's singletons outlive a test in this JVM: each test starts with no timeline filter and
	 * with the cache of my sports unread, as after a fresh start.
	 */
	@Before
	public void resetTimelineFilters() {
		com.torrodex.sportmeeting.logic.DecathlonLogic.getInstance().cleanFilters();
		com.torrodex.sportmeeting.logic.DecathlonLogic.getInstance().setMySports((java.util.List<String>) null);
	}

	/** The view of the dialog fragment the activity shows under this tag, or null when none is shown. */
	protected static android.view.View shownDialog(android.support.v4.app.FragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog().getWindow().getDecorView();
	}

	/** The sports' texts and icons, loaded from the backend as signing in loads them (after signIn: they need its credentials). */
	protected static void loadSportResources() throws Exception {
		com.torrodex.sportmeeting.logic.ResourcesLogic.getInstance().getAppVersion(new com.torrodex.sportmeeting.model.dto.DefaultRequestDTO(), new com.weltebex.utils.ResponseInfo());
	}

	/** A public proposal in the stand-in as its owner published it; a null meetingDate is "whatever day". */
	protected State.Proposal addProposal(State.User owner, String sportId, Long meetingDate) {
		synchronized (server.state) {
			State.Proposal proposal = new State.Proposal();
			proposal.id = server.state.nextPostId();
			proposal.userId = owner.id;
			proposal.sportId = sportId;
			proposal.privacy = "PUBLIC";
			proposal.date = server.state.now();
			proposal.meetingDate = meetingDate;
			proposal.place.provinceId = 1;
			server.state.proposals.put(proposal.id, proposal);
			server.state.log(State.Entry.POST, owner.id, proposal.id, null);
			return proposal;
		}
	}

	/** Another user of the backend (surname "Test"), not signed in on this device. */
	protected State.User addUser(String email, String name) {
		synchronized (server.state) {
			return server.state.addUser(email, "secret", name, "Test", "MALE");
		}
	}

	/** The user's place on a proposal: one of State.Proposal's INVITED, PENDING, ACCEPTED, REJECTED. */
	protected void addMember(State.Proposal proposal, State.User user, String memberState) {
		synchronized (server.state) {
			proposal.members.put(user.id, new State.Member(memberState, null, server.state.now()));
		}
	}

	/** A real PNG picture written to the file, as a camera or an image picker leaves one. */
	protected static java.io.File writePicture(java.io.File file, int width, int height) throws java.io.IOException {
		file.getParentFile().mkdirs();
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(android.graphics.Color.BLUE);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Answers the picker the activity started last for a result (gallery, camera ...), which no app
	 * answers here, with RESULT_OK and the picked file's Uri (null: no data, as the camera returns);
	 * gives its request code.
	 */
	protected static int answerPicker(Activity activity, java.io.File picked) {
		org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked == null ? null : new Intent().setData(android.net.Uri.fromFile(picked)));
		return picker.requestCode;
	}

	/**
	 * The Twitter sign-in the activity opened (WebViewActivity_ for request 2000): the stand-in's
	 * page grants access at once and redirects to the callback, which the web screen hands back.
	 */
	protected static void answerTwitterSignIn(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
		Activity web = org.robolectric.Robolectric.buildActivity(com.torrodex.sportmeeting.activities.WebViewActivity_.class, auth.intent).setup().get();
		android.webkit.WebView webView = (android.webkit.WebView) web.findViewById(R.id.web_view);
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(webView.getUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
		shadowOf(activity).receiveResult(auth.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The device has a location fix at this point (GPS on, location permission granted). */
	protected static void giveLocationFix(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager locationManager = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
	}

	/** A status in the stand-in as its author published it ("PUBLIC" or "ONLY_FOLLOWINGS"), with that many uploaded pictures. */
	protected State.Status addStatus(State.User author, String sportId, String text, String privacy, int pictures) {
		synchronized (server.state) {
			State.Status status = new State.Status();
			status.id = server.state.nextPostId();
			status.userId = author.id;
			status.sportId = sportId;
			status.privacy = privacy;
			status.text = text;
			status.date = server.state.now();
			for (int i = 0; i < pictures; i++) {
				status.imageIds.add(server.state.addImage(author.id, new byte[] { 1, 2, 3 }, "image/png").id);
			}
			server.state.statuses.put(status.id, status);
			server.state.log(State.Entry.POST, author.id, status.id, null);
			return status;
		}
	}

	/** A sport the user added, at that level, in that province and city (either may be null). */
	protected void addSport(State.User user, String sportId, int level, Integer provinceId, Integer cityId) {
		synchronized (server.state) {
			State.UserSport sport = new State.UserSport();
			sport.level = level;
			State.Place place = new State.Place();
			place.provinceId = provinceId;
			place.cityId = cityId;
			sport.places.add(place);
			user.sports.put(sportId, sport);
		}
	}
}
