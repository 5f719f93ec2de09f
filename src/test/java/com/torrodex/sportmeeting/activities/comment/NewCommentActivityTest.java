/*
 * Robolectric tests for the comment screen, always opened the way the proposal detail opens it:
 * the detail activity is built, its comment button is clicked, and the intent it starts is
 * replayed into a new comment activity. The detail controller and that intent are kept in fields
 * so a test can later hand the comment screen's result back to the detail and resume it. One test
 * sends a public comment and checks the stored comment, the toast and the refreshed detail. The
 * other checks which privacy each user starts with and how the two kinds of refusal are reported.
 */
package com.torrodex.sportmeeting.activities.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

public class NewCommentActivityTest extends AppTestCase {

	/**
	 * Kept from openFromDetail so a test can deliver the comment screen's result to this same
	 * detail activity and then resume it.
	 */
	private ActivityController<ProposalDetailActivity_> detail;
	/**
	 * The exact intent the detail started for its result; receiveResult needs it to find the
	 * pending request.
	 */
	private Intent opened;

	/** The comment screen as the proposal detail's comment button opens it. */
	private NewCommentActivity_ openFromDetail(State.Proposal proposal) throws Exception {
		// The detail screen only needs the proposal id; its content is fetched from the test
		// backend.
		Intent intent = ProposalDetailActivity_.intent(RuntimeEnvironment.getApplication()).proposalId(proposal.id).get();
		detail = Robolectric.buildActivity(ProposalDetailActivity_.class, intent).setup();
		// The scroll view becomes visible only once the proposal has loaded, and the comment
		// button is not usable before that.
		waitFor(() -> detail.get().findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		detail.get().findViewById(R.id.new_comment_button).performClick();
		// The button starts the comment screen for a result rather than with a plain start, so it
		// is read from the pending for-result requests.
		ShadowActivity.IntentForResult next = shadowOf(detail.get()).getNextStartedActivityForResult();
		assertEquals(800, next.requestCode);
		// Sends the detail to the background as a real navigation would, so the later restart and
		// resume go through its return path.
		detail.pause().stop();
		opened = next.intent;
		// Building from the detail's own intent means the comment screen gets exactly the extras
		// the app passes.
		NewCommentActivity_ screen = Robolectric.buildActivity(NewCommentActivity_.class, opened).setup().get();
		// The send button lives in the action bar, so it may not exist yet when setup returns.
		waitFor(() -> sendButton(screen) != null);
		return screen;
	}

	/** The send button the screen puts in its action bar. */
	private static Button sendButton(Activity screen) {
		return (Button) screen.findViewById(R.id.item_button);
	}

	@Test
	public void commentsPubliclyAndTheDetailShowsIt() throws Exception {
		// Job 28: Comment on a proposal (public or private)
		State.User me = signIn("me@example.com", "Me");
		// The proposal belongs to the other user, and the signed-in user joins as an accepted
		// member, which makes them a participant.
		State.User ana = addUser("ana@example.com", "Ana");
		State.Proposal proposal = addProposal(ana, "running", null);
		addMember(proposal, me, State.Proposal.ACCEPTED);

		NewCommentActivity_ screen = openFromDetail(proposal);
		// The label is read from privacySelectorButton, while the chooser is opened through
		// privacy_selector_button.
		Button privacy = (Button) screen.findViewById(R.id.privacySelectorButton);
		// A participant starts on private.
		assertEquals(string(R.string.proposal_detail_comment_privacy_private), privacy.getText().toString());
		screen.findViewById(R.id.privacy_selector_button).performClick();
		// The privacy layout opens only for a participant; the outsider case below keeps it
		// invisible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_privacy).getVisibility());
		screen.findViewById(R.id.privacy_all_button).performClick();
		// Picking "all" switches both the label and the privacy that will be sent.
		assertEquals(string(R.string.proposal_detail_comment_privacy_public), privacy.getText().toString());
		((EditText) screen.findViewById(R.id.updateText)).setText("Count me in for the long loop");
		sendButton(screen).performClick();
		// The screen finishes itself only after the server accepted the comment; a refusal keeps
		// it open.
		waitFor(screen::isFinishing);
		assertEquals(string(R.string.proposal_detail_comment_save_ok), latestToastText());
		synchronized (server.state) {
			// This is the only comment the test creates, so the first value in the map is the one
			// just sent.
			State.Comment comment = server.state.comments.values().iterator().next();
			assertEquals("Count me in for the long loop", comment.text);
			// The public choice reaches the server as the string PUBLIC.
			assertEquals("PUBLIC", comment.privacy);
			assertEquals(me.id, comment.userId);
		}

		// back on the detail: the comment is listed and the timeline is told to reload
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Replays the comment screen's result code and intent into the detail under the original
		// request.
		shadowOf(detail.get()).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		detail.restart().resume();
		ViewGroup list = (ViewGroup) detail.get().findViewById(R.id.list_content_layout);
		// The list is refilled asynchronously after the resume, so the test waits for the single
		// comment row.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Count me in for the long loop", text(list.getChildAt(0), R.id.comment_text));
		shadowOf(detail.get()).clickMenuItem(android.R.id.home);
		// Leaving the detail by Up reports reloadTimeline so the timeline that opened it
		// refreshes.
		assertTrue(shadowOf(detail.get()).getResultIntent().getBooleanExtra("reloadTimeline", false));
	}

	@Test
	public void privacyFollowsTheUsersPlaceAndRefusalsShowTheirMessage() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");

		// not on the proposal: public only, the selector stays shut; an empty comment is refused
		State.Proposal others = addProposal(ana, "running", null);
		// The proposal has no members besides its owner, so the signed-in user is an outsider.
		NewCommentActivity_ outsider = openFromDetail(others);
		assertEquals(string(R.string.proposal_detail_comment_privacy_public), ((Button) outsider.findViewById(R.id.privacySelectorButton)).getText().toString());
		outsider.findViewById(R.id.privacy_selector_button).performClick();
		// The selector click is ignored for an outsider.
		assertEquals(View.INVISIBLE, outsider.findViewById(R.id.layout_privacy).getVisibility());
		sendButton(outsider).performClick();
		// The empty text still reaches the server, and the refusal is shown as the generic network
		// error.
		waitFor(() -> string(R.string.network_error).equals(latestToastText()));
		// A failed send leaves the screen open so the text can be changed.
		assertFalse(outsider.isFinishing());

		// a participant writes privately by default; taken off the proposal meanwhile, the server refuses (403)
		State.Proposal joined = addProposal(ana, "running", null);
		addMember(joined, me, State.Proposal.ACCEPTED);
		// The screen is opened while the user is still a member, so it offers private.
		NewCommentActivity_ participant = openFromDetail(joined);
		synchronized (server.state) {
			// The membership is removed only after the screen opened. The screen still allows
			// sending, but the server refuses with 403.
			joined.members.remove(me.id);
		}
		((EditText) participant.findViewById(R.id.updateText)).setText("See you all");
		sendButton(participant).performClick();
		// A 403 gives the comment-specific save error, not the network error from the outsider
		// case.
		waitFor(() -> string(R.string.proposal_detail_comment_save_error).equals(latestToastText()));
		assertFalse(participant.isFinishing());
		synchronized (server.state) {
			// Neither refused send stored a comment.
			assertTrue(server.state.comments.isEmpty());
		}
	}
}
