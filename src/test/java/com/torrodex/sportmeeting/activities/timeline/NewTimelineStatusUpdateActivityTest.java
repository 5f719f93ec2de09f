/*
 * Tests the status-update screen: text, achievement, privacy, pictures from the gallery or the
 * camera, choosing a sport, a saved draft and sharing on Facebook and Twitter. open signs in as a
 * running player and builds the screen with the sportId and openPhotoCapture extras. Later screens
 * in the draft test are built directly, so there is one sign-in per test. Preferences decide the
 * sharing toggles and whether the share notice shows, and pendingUpdate holds the draft between
 * screens. Several checks compare literal Spanish interface text.
 */
package com.torrodex.sportmeeting.activities.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.FacebookStandIn;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import backend.State;

public class NewTimelineStatusUpdateActivityTest extends AppTestCase {

	/** I play running; the status screen as the timeline's menu opens it for the given sport. */
	private NewTimelineStatusUpdateActivity_ open(String sportId, boolean openPhotoCapture) {
		signInPlaying("running");
		return Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class, NewTimelineStatusUpdateActivity_
				.intent(RuntimeEnvironment.getApplication()).sportId(sportId).openPhotoCapture(openPhotoCapture).get()).setup().get();
	}

	private static void send(Activity screen) {
		// Clicks the first item_button in the screen without idling, so tests then wait for a
		// finish or a toast.
		screen.findViewById(R.id.item_button).performClick();
	}

	private static int thumbnails(Activity screen) {
		// One child per attached picture.
		return ((ViewGroup) screen.findViewById(R.id.thumb_container_layout)).getChildCount();
	}

	@Test
	public void publishesStatusUpdateAndSharesItOnFacebookAndTwitter() throws Exception {
		// Job 35: Publish a status update (text, achievement, privacy, sport, images, draft): NewTimelineStatusUpdateActivity: POST /files/images, POST /statuses
		FacebookStandIn.id = "fb-me";
		FacebookStandIn.name = "Me";
		NewTimelineStatusUpdateActivity_ screen = open("running", false);
		shownDialog(screen, "newStatusShareDialog").findViewById(R.id.accept_button).performClick();
		// Accepting the sharing notice stores showNewUpdateShareAlert as true.
		assertTrue(preferences().showNewUpdateShareAlert().get());

		((EditText) screen.findViewById(R.id.updateText)).setText("Ran 10 km");
		screen.findViewById(R.id.addAchievementButton).performClick();
		answerInputDialog(screen, "10 km in 50 min");
		assertEquals("10 km in 50 min", text(screen, R.id.achievementText));
		screen.findViewById(R.id.privacySelectorButton).performClick();
		screen.findViewById(R.id.privacyFollowersButton).performClick();
		// The followers choice is labelled "Seguidores" on screen and stored as "ONLY_FOLLOWINGS".
		assertEquals("Seguidores", text(screen, R.id.privacySelectorButton));
		screen.findViewById(R.id.addPictureButton).performClick();
		shownDialog(screen, "imageSourceDialog").findViewById(R.id.gallery_button).performClick();
		File picked = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 640, 480);
		// answerPicker returns the request code the screen used, which must be the gallery one.
		assertEquals(NewTimelineStatusUpdateActivity.ACTIVITY_REQUEST_FROM_GALLERY, answerPicker(screen, picked));
		assertEquals(1, thumbnails(screen));

		send(screen);
		answerTwitterSignIn(screen);
		waitFor(() -> screen.isFinishing());

		assertEquals("Actualización publicada", latestToastText());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("reloadTimeline", false));
		// Publishing empties the stored draft.
		assertEquals("", preferences().pendingUpdate().get());
		State.Status status;
		synchronized (server.state) {
			assertEquals(1, server.state.statuses.size());
			status = server.state.statuses.values().iterator().next();
			assertEquals("Ran 10 km", status.text);
			assertEquals("10 km in 50 min", status.trainingResult);
			assertEquals("ONLY_FOLLOWINGS", status.privacy);
			assertEquals("running", status.sportId);
			assertEquals(1, status.imageIds.size());
			// The uploaded picture is stored with the PNG type it was written with.
			assertEquals("image/png", server.state.images.get(status.imageIds.get(0)).contentType);
			assertEquals(1, server.state.tweets.size());
			assertTrue(server.state.tweets.get(0).text.startsWith("Ran 10 km"));
			assertTrue(server.state.tweets.get(0).media != null);
		}
		assertEquals(1, FacebookStandIn.feedPosts.size());
		assertEquals("me", FacebookStandIn.feedPosts.get(0).feed);
		assertTrue(FacebookStandIn.feedPosts.get(0).parameters.getString("message").startsWith("Ran 10 km"));
		// The Facebook post's picture is the server's image address for the uploaded image id.
		assertEquals(server.baseUrl() + "/images/" + status.imageIds.get(0), FacebookStandIn.feedPosts.get(0).parameters.getString("picture"));
	}

	@Test
	public void cancellingTheFacebookSignInStillSharesOnTwitterAndCloses() throws Exception {
		FacebookStandIn.id = "fb-me";
		// With the Facebook sign-in cancelled, no feed post is made, but the status and the tweet
		// are still stored and the screen closes with reloadTimeline.
		FacebookStandIn.userCancels = true;
		NewTimelineStatusUpdateActivity_ screen = open("running", false);
		shownDialog(screen, "newStatusShareDialog").findViewById(R.id.accept_button).performClick();
		((EditText) screen.findViewById(R.id.updateText)).setText("Ran 10 km");

		send(screen);
		answerTwitterSignIn(screen);
		waitFor(() -> screen.isFinishing());

		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("reloadTimeline", false));
		assertTrue(FacebookStandIn.feedPosts.isEmpty());
		synchronized (server.state) {
			assertEquals(1, server.state.statuses.size());
			assertEquals(1, server.state.tweets.size());
		}
	}

	@Test
	public void publishesPhotoTakenWithTheCameraFromTheTimelineMenu() throws Exception {
		// Job 36: Publish a photo: the same screen opened for a photo
		signIn("me@example.com", "Me");
		loadSportResources();
		preferences().edit().sports().put("running").apply();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.upload_picture_button).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		// The timeline's upload button opens this screen with request code 1000.
		assertEquals(1000, opened.requestCode);
		NewTimelineStatusUpdateActivity_ screen = Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class, opened.intent).setup().get();

		// the picker is offered at once, under the sharing notice
		shownDialog(screen, "newStatusShareDialog").findViewById(R.id.accept_button).performClick();
		shownDialog(screen, "imageSourceDialog").findViewById(R.id.camera_button).performClick();
		Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written at the path the camera intent's EXTRA_OUTPUT names, since that
		// file is what the screen takes after the camera returns.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 800, 600);
		assertEquals(NewTimelineStatusUpdateActivity.ACTIVITY_REQUEST_FROM_CAMERA, answerPicker(screen, null));
		assertEquals(1, thumbnails(screen));

		// not shared this time: both toggles off; the timeline showed all sports, so one is chosen
		screen.findViewById(R.id.buttonFacebook).performClick();
		screen.findViewById(R.id.buttonTwitter).performClick();
		chooseSport(screen, R.id.sport_icon, "running");
		// The chosen sport is shown in upper case.
		assertEquals("RUNNING", text(screen, R.id.sport_selection_label));
		send(screen);
		waitFor(() -> screen.isFinishing());

		assertEquals("Actualización publicada", latestToastText());
		synchronized (server.state) {
			State.Status status = server.state.statuses.values().iterator().next();
			assertEquals("running", status.sportId);
			// No privacy was picked, so the default "PUBLIC" is stored.
			assertEquals("PUBLIC", status.privacy);
			assertEquals(1, status.imageIds.size());
			assertTrue(server.state.tweets.isEmpty());
		}
		// Turning the toggles off is remembered in the preferences for the next update.
		assertFalse(preferences().shareNewUpdateOnFacebook().get());
		assertFalse(preferences().shareNewUpdateOnTwitter().get());
	}

	@Test
	public void sportIsRequiredButTextIsNot() throws Exception {
		// opened from the timeline with no sport chosen
		preferences().edit().shareNewUpdateOnFacebook().put(false).shareNewUpdateOnTwitter().put(false).apply();
		// Both sharing preferences are off, so sending makes no sign-in.
		NewTimelineStatusUpdateActivity_ screen = open(null, false);
		send(screen);
		// The missing-sport toast appears during the click itself, and nothing is sent.
		assertEquals("Elige un deporte", latestToastText());
		assertFalse(screen.isFinishing());

		chooseSport(screen, R.id.sport_icon, "running");
		send(screen);
		waitFor(() -> screen.isFinishing());
		synchronized (server.state) {
			State.Status status = server.state.statuses.values().iterator().next();
			assertEquals("running", status.sportId);
			// No text was typed, and the status is still stored.
			assertTrue(status.text == null || status.text.isEmpty());
		}
	}

	@Test
	public void draftIsKeptUntilPublishedAndCanBeResumedOrDiscarded() throws Exception {
		preferences().edit().shareNewUpdateOnFacebook().put(false).shareNewUpdateOnTwitter().put(false).apply();
		// "curling" is not the sport signed in with, so the send is refused.
		NewTimelineStatusUpdateActivity_ screen = open("curling", false);
		shownDialog(screen, "newStatusShareDialog").findViewById(R.id.accept_button).performClick();
		((EditText) screen.findViewById(R.id.updateText)).setText("Half way");
		screen.findViewById(R.id.privacySelectorButton).performClick();
		screen.findViewById(R.id.privacyFollowersButton).performClick();

		// the server refuses the sport: an error, and the draft stays for another try
		send(screen);
		waitFor(() -> latestToastText() != null);
		// The refusal shows the connection error toast and keeps the screen and the draft.
		assertEquals("Error de conexión. Inténtalo de nuevo.", latestToastText());
		assertFalse(screen.isFinishing());
		synchronized (server.state) {
			assertTrue(server.state.statuses.isEmpty());
		}
		// going up keeps the draft too
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
		assertFalse(preferences().pendingUpdate().get().isEmpty());

		// back later: the draft is offered and resumed
		NewTimelineStatusUpdateActivity_ resumed = Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class, NewTimelineStatusUpdateActivity_
				.intent(RuntimeEnvironment.getApplication()).sportId("running").openPhotoCapture(true).get()).setup().get();
		// The share notice was accepted earlier in this test and does not show again; the draft's
		// confirmDialog shows instead.
		assertNull(shownDialog(resumed, "newStatusShareDialog"));
		shownDialog(resumed, "confirmDialog").findViewById(R.id.accept_button).performClick();
		assertEquals("Half way", text(resumed, R.id.updateText));
		assertEquals("Seguidores", text(resumed, R.id.privacySelectorButton));
		// Resuming a draft does not open the picture picker, even though openPhotoCapture is true.
		assertNull(shownDialog(resumed, "imageSourceDialog"));

		// or discarded: an empty screen, and the photo picker opens as asked
		NewTimelineStatusUpdateActivity_ fresh = Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class, NewTimelineStatusUpdateActivity_
				.intent(RuntimeEnvironment.getApplication()).sportId("running").openPhotoCapture(true).get()).setup().get();
		shownDialog(fresh, "confirmDialog").findViewById(R.id.cancel_button).performClick();
		assertEquals("", text(fresh, R.id.updateText));
		assertEquals("Todos", text(fresh, R.id.privacySelectorButton));
		assertTrue(shownDialog(fresh, "imageSourceDialog") != null);
		// the sport it was opened for stays chosen
		((EditText) fresh.findViewById(R.id.updateText)).setText("Fresh start");
		send(fresh);
		waitFor(() -> fresh.isFinishing());
		synchronized (server.state) {
			// The sport comes from the intent's "running", not from the discarded draft.
			assertEquals("running", server.state.statuses.values().iterator().next().sportId);
		}
	}
}
