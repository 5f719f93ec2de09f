/*
 * Every test runs the app in one JVM with a fresh local backend. The @Before methods route the
 * app's AsyncTasks through a counted single thread, point the app at the backend, and reset
 * singletons and the Facebook session. Helpers seed the backend's state under its lock and drive
 * screens the way a user would. waitFor then runs the main looper until background work has
 * settled and a condition holds.
 */
package com.torrodex.sportmeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookStandIn;
import com.facebook.Session;
import com.torrodex.sportmeeting.activities.GenericListableActivity_;
import com.torrodex.sportmeeting.activities.WebViewActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.helpers.Listable;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.helpers.UserPreferences_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.logic.ResourcesLogic;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.weltebex.utils.ResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.State;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer server;

	/**
	 * The app's AsyncTasks run on one background thread, as execute() runs them on a device, and
	 * are counted, so that waiting can tell a screen at rest from one still loading.
	 */
	private static final AtomicInteger tasksUnderWay = new AtomicInteger();
	/**
	 * Static, so one thread and one count serve every test in the JVM.
	 */
	private static final ExecutorService taskThread = Executors.newSingleThreadExecutor();

	@Before
	public void countTasks() {
		// Replaces the executor AsyncTask.execute uses, so tasks run for real off the main looper
		// and can be counted.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before it is queued, so waitFor never sees zero between submitting a task
			// and its start.
			tasksUnderWay.incrementAndGet();
			taskThread.execute(() -> {
				try {
					task.run();
				} finally {
					// Decremented in finally, so a task that throws still leaves the count
					// accurate and waitFor does not hang.
					tasksUnderWay.decrementAndGet();
				}
			});
		});
	}

	@Before
	public void startBackend() throws Exception {
		// Each test gets its own backend, so data seeded in one test is gone in the next.
		server = BackendServer.start();
		// App.onCreate has set kServerURL from R.string.server_url; point it at this run's port.
		Consts.SERVER_URL = server.baseUrl();
		// Set both in Consts and as a system property, so code reading either one reaches this
		// run's port.
		System.setProperty("kServerURL", Consts.SERVER_URL);
		givePackageASignature();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The host's package manager holds a signing certificate, as a device's does. */
	static void givePackageASignature() {
		// Changes the package info the shadow package manager keeps for the app, so later reads of
		// the app's signatures see the one given here.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	protected UserPreferences_ preferences() {
		return App.getInstance().getUserPreferences();
	}

	/** A user of the backend, signed in on this device as the login screen leaves it. */
	protected State.User signIn(String email, String name) {
		State.User user = addUser(email, name);
		// One edit writes the id, key and secret together, as the app keeps them after a login.
		preferences().edit().apiId().put(user.apiId).apiSecret().put(user.apiSecret).userId().put(user.id).apply();
		return user;
	}

	/**
	 * Runs the main looper, letting background tasks finish, until no task is under way and the
	 * condition holds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Times out after 20 seconds, counted in nanoseconds.
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			// The count is read before idling and again after. Passing only when both are zero
			// means every finished task's result was delivered by this idle, and no task was
			// started by it.
			boolean atRest = tasksUnderWay.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			if (atRest && tasksUnderWay.get() == 0 && condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives the background thread time to run before the next check.
			Thread.sleep(20);
		}
	}

	/** The activity the given one started last, as an intent. */
	protected static Intent nextStarted(Activity activity) {
		// Removes that intent from the shadow's queue, so a second call gives the one started
		// before it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void runDelayed(long millis) {
		// Moves the main looper's clock forward by that many milliseconds and runs what comes due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The text of the toast shown last: the app's toasts are custom views with a TextView R.id.text. */
	protected static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown. The view is cast because the app's toasts use custom
		// layouts.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * The app's singletons outlive a test in this JVM: each test starts with no timeline filter and
	 * with the cache of my sports unread, as after a fresh start.
	 */
	@Before
	public void resetTimelineFilters() {
		DecathlonLogic.getInstance().cleanFilters();
		// The null is cast to choose the List overload of setMySports.
		DecathlonLogic.getInstance().setMySports((List<String>) null);
	}

	/** The Facebook stand-in outlives a test too: each test starts signed out, with no account and nothing sent. */
	@Before
	public void resetFacebook() {
		// Clearing the active session means the app starts signed out of Facebook.
		Session.setActiveSession(null);
		FacebookStandIn.id = null;
		FacebookStandIn.name = null;
		FacebookStandIn.userCancels = false;
		FacebookStandIn.friends.clear();
		FacebookStandIn.groups.clear();
		FacebookStandIn.feedPosts.clear();
		FacebookStandIn.appRequests.clear();
	}

	/** The view of the dialog fragment the activity shows under this tag, or null when none is shown. */
	protected static View shownDialog(FragmentActivity activity, String tag) {
		// Fragment transactions commit later on the main looper, so it is idled first to make a
		// dialog shown just before visible.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// Null when no fragment has the tag, when it has no dialog yet, or when the dialog has
		// been dismissed.
		return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog().getWindow().getDecorView();
	}

	/** The sports' texts and icons, loaded from the backend as signing in loads them (after signIn: they need its credentials). */
	protected static void loadSportResources() throws Exception {
		// Runs on the calling thread, so the texts and icons are loaded when it returns.
		ResourcesLogic.getInstance().getAppVersion(new DefaultRequestDTO(), new ResponseInfo());
	}

	/** A public proposal in the stand-in as its owner published it; a null meetingDate is "whatever day". */
	protected State.Proposal addProposal(State.User owner, String sportId, Long meetingDate) {
		// Every change to server.state takes its monitor, so it does not interleave with other
		// code that locks the same object.
		synchronized (server.state) {
			State.Proposal proposal = new State.Proposal();
			// Proposals and statuses take ids from the same nextPostId sequence.
			proposal.id = server.state.nextPostId();
			proposal.userId = owner.id;
			proposal.sportId = sportId;
			proposal.privacy = "PUBLIC";
			proposal.date = server.state.now();
			proposal.meetingDate = meetingDate;
			proposal.place.provinceId = 1;
			server.state.proposals.put(proposal.id, proposal);
			// Logged as a POST entry by the owner, the same kind of entry addStatus writes.
			server.state.log(State.Entry.POST, owner.id, proposal.id, null);
			return proposal;
		}
	}

	/** Another user of the backend (surname "Test"), not signed in on this device. */
	protected State.User addUser(String email, String name) {
		synchronized (server.state) {
			// Everyone added this way shares the password "secret", the surname and the gender
			// given here.
			return server.state.addUser(email, "secret", name, "Test", "MALE");
		}
	}

	/** The user's place on a proposal: one of State.Proposal's INVITED, PENDING, ACCEPTED, REJECTED. */
	protected void addMember(State.Proposal proposal, State.User user, String memberState) {
		synchronized (server.state) {
			// Replaces any earlier membership of the same user on the proposal.
			proposal.members.put(user.id, new State.Member(memberState, null, server.state.now()));
		}
	}

	/** A real PNG picture written to the file, as a camera or an image picker leaves one. */
	protected static File writePicture(File file, int width, int height) throws IOException {
		// Creates missing folders, so pictures can be written under paths that do not exist yet.
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG ignores the quality setting, so 100 has no effect on the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Answers the picker the activity started last for a result (gallery, camera ...), which no app
	 * answers here, with RESULT_OK and the picked file's Uri (null: no data, as the camera returns);
	 * gives its request code.
	 */
	protected static int answerPicker(Activity activity, File picked) {
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// With a null file the result has no data intent, so the activity has to find the picture
		// where it asked it to be written.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
		return picker.requestCode;
	}

	/**
	 * The Twitter sign-in the activity opened (WebViewActivity_ for request 2000): the stand-in's
	 * page grants access at once and redirects to the callback, which the web screen hands back.
	 */
	protected static void answerTwitterSignIn(Activity activity) throws Exception {
		// The sign-in screen may be started only after background work, so the test waits until an
		// intent is queued.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
		Activity web = Robolectric.buildActivity(WebViewActivity_.class, auth.intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_view);
		HttpURLConnection page = (HttpURLConnection) new URL(webView.getUrl()).openConnection();
		// Redirects are turned off so the Location header, the callback address, can be read and
		// handed to the page's client as if the page had navigated there.
		page.setInstanceFollowRedirects(false);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
		// The web screen's result code and intent are passed back as the answer to the original
		// request.
		shadowOf(activity).receiveResult(auth.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The device has a location fix at this point (GPS on, location permission granted). */
	protected static void giveLocationFix(double latitude, double longitude) {
		// A granted permission and an enabled GPS provider are both needed before the app's
		// location reads return this fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time, so the fix reads as fresh rather than as one from time
		// zero.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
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
				// Each picture is stored in the backend as its own image, and the ids are kept in
				// the order they were added.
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
			// A new UserSport with one place, replacing any earlier entry for that sport.
			State.UserSport sport = new State.UserSport();
			sport.level = level;
			State.Place place = new State.Place();
			place.provinceId = provinceId;
			place.cityId = cityId;
			sport.places.add(place);
			user.sports.put(sportId, sport);
		}
	}

	/** Me (me@example.com), signed in, with these sports on the server and on this device, as signing in leaves them. */
	protected State.User signInPlaying(String... sports) {
		State.User me = signIn("me@example.com", "Me");
		synchronized (server.state) {
			for (String sport : sports) {
				me.sports.put(sport, new State.UserSport());
			}
		}
		// The device keeps the sport ids joined by commas. For example, "a", "b" becomes "a,b",
		// and no sports give an empty string.
		preferences().edit().sports().put(String.join(",", sports)).apply();
		return me;
	}

	/** The text the view of that id shows. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The row the list or grid shows at that position, as its adapter makes it. */
	protected static View rowAt(AdapterView<?> list, int position) {
		// Builds a fresh row with no view to reuse, so it is a new view and not the one shown on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the sport dialog with the button (the action bar's R.id.sport_icon, or the screen's own) and picks the sport. */
	protected static void chooseSport(FragmentActivity activity, int button, String sportId) {
		activity.findViewById(button).performClick();
		// Fails with a NullPointerException if the click did not show the sport dialog.
		ListView sports = (ListView) shownDialog(activity, "sportDialog").findViewById(R.id.sport_list);
		for (int i = 0; i < sports.getAdapter().getCount(); i++) {
			if (((Sport) sports.getAdapter().getItem(i)).getSportId().equals(sportId)) {
				// A click on the row the adapter builds, with the position used as the id,
				// matching what CBaseAdapter.getItemId returns.
				sports.performItemClick(rowAt(sports, i), i, i);
				return;
			}
		}
		throw new AssertionError("no sport " + sportId);
	}

	/**
	 * Opens the place list (province, city or district) with the button, picks the place of that
	 * name as the list answers and hands the answer back; gives the request code of the list.
	 */
	protected static int pickPlace(Activity activity, int button, String name) throws Exception {
		activity.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		GenericListableActivity_ picker = Robolectric.buildActivity(GenericListableActivity_.class, request.intent).setup().get();
		ListView places = (ListView) picker.findViewById(R.id.content_list);
		// The places load from the backend in the background, so the test waits until the list has
		// at least one row.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			// The name must match the row's text exactly, including case.
			if (name.equals(((Listable) places.getAdapter().getItem(i)).getText())) {
				places.performItemClick(rowAt(places, i), i, i);
				shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
				return request.requestCode;
			}
		}
		throw new AssertionError("no place " + name);
	}

	/** Types the text into the input dialog the activity shows, and accepts it. */
	protected static void answerInputDialog(FragmentActivity activity, String text) throws Exception {
		waitFor(() -> shownDialog(activity, "inputTextDialog") != null);
		// Looked up again once shown, because the wait's lambda does not hand back the view.
		View dialog = shownDialog(activity, "inputTextDialog");
		((EditText) dialog.findViewById(R.id.input_text)).setText(text);
		dialog.findViewById(R.id.accept_button).performClick();
	}

	/** A user's profile, opened with the intent a timeline row builds, once the user has loaded. */
	protected static UserProfileActivity_ openProfile(int userId) throws Exception {
		UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class,
				UserProfileActivity_.intent(RuntimeEnvironment.getApplication()).userId(userId).get()).setup().get();
		// An empty name means the profile has not loaded yet.
		waitFor(() -> text(profile, R.id.user_name_text).length() > 0);
		return profile;
	}

	/** The follow list (followers or followings) that the counter on the user's profile opens, loaded. */
	protected static <T extends Activity> T openFollowList(int userId, int counter, Class<T> screen) throws Exception {
		UserProfileActivity_ profile = openProfile(userId);
		profile.findViewById(counter).performClick();
		Intent next = nextStarted(profile);
		// Fails the test if the counter opened a different screen than the one expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T list = Robolectric.buildActivity(screen, next).setup().get();
		// Waits for at least one row, so a follow list that stays empty ends in the timeout.
		waitFor(() -> followList(list).getCount() > 0);
		return list;
	}

	protected static ListView followList(Activity activity) {
		return (ListView) activity.findViewById(R.id.followListView);
	}
}
