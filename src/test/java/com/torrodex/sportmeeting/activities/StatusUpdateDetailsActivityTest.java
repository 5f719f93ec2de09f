/*
 * Drives the status detail screen through Robolectric against the test server. It checks that the
 * screen shows a status with its comments, posts new comments, and closes or stays open when a
 * request is refused. Each test seeds server.state under its lock, opens the screen with a status
 * id, and then waits on a visible change, because loading and posting finish asynchronously. The
 * helpers build the screen, find the comment container and send a comment from the action bar.
 * Assertions read both the views and server.state, so a comment that only reached the local list
 * would still fail.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class StatusUpdateDetailsActivityTest extends AppTestCase {

	/** The detail screen as a timeline card opens it. */
	private static StatusUpdateDetailsActivity_ open(long statusId) {
		// Passing the id through the generated intent builder puts statusUpdateId in the extras,
		// as a real caller would. setup() runs the lifecycle up to resume, so loading has already
		// started when this returns, but nothing has arrived yet.
		return Robolectric.buildActivity(StatusUpdateDetailsActivity_.class,
				StatusUpdateDetailsActivity_.intent(RuntimeEnvironment.getApplication()).statusUpdateId(statusId).get()).setup().get();
	}

	private static ViewGroup comments(Activity screen) {
		return (ViewGroup) screen.findViewById(R.id.comments_content_layout);
	}

	/** The comment dialog of the action bar, with this text typed and accepted. */
	private static void comment(StatusUpdateDetailsActivity_ screen, String text) throws Exception {
		// Clicking the menu item opens the input dialog, and answerInputDialog types the text and
		// accepts it. The order matters: no dialog exists to answer before the click.
		shadowOf(screen).clickMenuItem(R.id.menu_comment);
		answerInputDialog(screen, text);
	}

	@Test
	public void showsStatusUpdateWithItsComments() throws Exception {
		// Job 38: See a status update with its comments: StatusUpdateDetailsActivity: GET /statuses/{id}, /statuses/{id}/comments
		signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.User bo = addUser("bo@example.com", "Bo");
		State.Status status = addStatus(ana, "running", "Ran 10 km", "PUBLIC", 2);
		// server.state is shared with the test server, so every edit and read in these tests holds
		// its lock.
		synchronized (server.state) {
			status.trainingResult = "50 min";
			server.state.addComment(status.id, bo.id, "Well done", "PUBLIC");
			server.state.addComment(status.id, ana.id, "Thanks", "PUBLIC");
		}
		StatusUpdateDetailsActivity_ screen = open(status.id);
		// Waiting on the two comment rows, rather than on a fixed delay, lets the asynchronous
		// loads land before any assertion reads the views.
		waitFor(() -> comments(screen).getChildCount() == 2);
		View page = screen.findViewById(R.id.status_update_layout);

		assertEquals("Ana Test", text(page, R.id.user_name_text));
		assertEquals("Ran 10 km", text(page, R.id.timeline_text));
		assertEquals("50 min", text(page, R.id.achievement_description_text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.achievement_view).getVisibility());
		// addStatus was given 2 here, and the gallery test shows that this number becomes the
		// status's image count, so this image view must exist.
		assertTrue(screen.findViewById(R.id.image_v2_i2) != null);
		assertEquals("2", text(page, R.id.number_comments_text));
		assertEquals(View.GONE, screen.findViewById(R.id.no_comments_text).getVisibility());
		View first = comments(screen).getChildAt(0);
		assertEquals("Bo Test", text(first, R.id.user_name_text));
		assertEquals("Well done", text(first, R.id.comment_text));
		assertEquals("Thanks", text(comments(screen).getChildAt(1), R.id.comment_text));
		ViewGroup images = (ViewGroup) screen.findViewById(R.id.images_layout);
		assertEquals(1, images.getChildCount());

		// bounced, the screen loads again and still shows the images once
		shadowOf(screen).clickMenuItem(R.id.menu_bounce);
		// The toast is the only sign that the bounce and the reload that follows it have finished.
		// The recount waits for it so that duplicated image views would be caught.
		waitFor(() -> latestToastText() != null);
		assertEquals(1, images.getChildCount());

		// the commenter's name opens their profile
		first.findViewById(R.id.user_name_text).performClick();
		// nextStarted pops the intent the click started. The extra is compared against a boxed
		// Integer, so a long extra for userId would fail this check.
		Intent profile = nextStarted(screen);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(Integer.valueOf(bo.id), profile.getExtras().get("userId"));
	}

	@Test
	public void commentsOnStatusUpdate() throws Exception {
		// Job 39: Comment on a status update, delete a comment: POST /statuses/{id}/comments
		State.User me = signIn("me@example.com", "Me");
		State.Status status = addStatus(addUser("ana@example.com", "Ana"), "running", "Ran 10 km", "PUBLIC", 0);
		StatusUpdateDetailsActivity_ screen = open(status.id);
		// The status layout turning visible marks the end of the load. With no comments seeded,
		// the empty-comments text must be showing.
		waitFor(() -> screen.findViewById(R.id.status_update_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_comments_text).getVisibility());

		comment(screen, "Great pace");
		waitFor(() -> comments(screen).getChildCount() == 1);
		assertEquals("Comentario publicado", latestToastText());
		assertEquals("Great pace", text(comments(screen).getChildAt(0), R.id.comment_text));
		assertEquals("Me Test", text(comments(screen).getChildAt(0), R.id.user_name_text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.number_comments_text).getVisibility());
		assertEquals("1", text(screen.findViewById(R.id.status_update_layout), R.id.number_comments_text));
		// Checking the stored comment proves that the post reached the server under the signed-in
		// user's id, not just the on-screen list.
		synchronized (server.state) {
			State.Comment comment = server.state.commentsOf(status.id, "PUBLIC").get(0);
			assertEquals(me.id, comment.userId);
			assertEquals("Great pace", comment.text);
		}
		// going back tells the timeline to reload
		shadowOf(screen).clickMenuItem(android.R.id.home);
		// After a successful comment, up returns RESULT_OK with reloadTimeline set. The last test
		// shows that the extra is absent when no comment went through.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("reloadTimeline", false));
	}

	@Test
	public void aStatusThatCannotBeReadClosesTheScreen() throws Exception {
		signIn("me@example.com", "Me");
		// 404: no such status
		StatusUpdateDetailsActivity_ missing = open(999);
		// A failed load finishes the screen asynchronously, so the check polls isFinishing instead
		// of asserting it at once.
		waitFor(() -> missing.isFinishing());
		assertEquals("No se ha podido cargar la actualización", latestToastText());
		// 403: for Ana's followers only
		State.Status privateStatus = addStatus(addUser("ana@example.com", "Ana"), "running", "Only friends", "ONLY_FOLLOWINGS", 0);
		StatusUpdateDetailsActivity_ hidden = open(privateStatus.id);
		waitFor(() -> hidden.isFinishing());
		// The layout is still GONE, so the screen closed without ever revealing a status it could
		// not read.
		assertEquals(View.GONE, hidden.findViewById(R.id.status_update_layout).getVisibility());
	}

	@Test
	public void emptyCommentIsNotSentAndRefusedOneKeepsTheScreen() throws Exception {
		signIn("me@example.com", "Me");
		State.Status status = addStatus(addUser("ana@example.com", "Ana"), "running", "Ran 10 km", "PUBLIC", 0);
		StatusUpdateDetailsActivity_ screen = open(status.id);
		waitFor(() -> screen.findViewById(R.id.status_update_layout).getVisibility() == View.VISIBLE);

		comment(screen, "");
		// A wait cannot prove that a request never happened, so a fixed delay gives any send time
		// to reach the server before the store is checked for emptiness.
		runDelayed(500);
		synchronized (server.state) {
			assertTrue(server.state.comments.isEmpty());
		}

		// Ana deleted her status meanwhile: the server answers 404
		synchronized (server.state) {
			server.state.statuses.remove(status.id);
		}
		comment(screen, "Great pace");
		waitFor(() -> "No se ha podido publicar el comentario".equals(latestToastText()));
		// Unlike a failed load, a refused comment leaves the screen open so the user can go on.
		assertFalse(screen.isFinishing());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		// The result intent exists, but without the extra, because no comment was accepted.
		assertFalse(shadowOf(screen).getResultIntent().hasExtra("reloadTimeline"));
	}
}
