/*
 * Drives the proposal detail screen under Robolectric, checking which header view it picks from
 * the proposal's state and the signed-in user's membership, along with its comment and request
 * lists, participant actions, invitations, menu actions and its handling of refused requests. Each
 * test signs in, builds users and proposals in the server state the base class exposes, and opens
 * the screen through load. load starts the activity with only the proposal id and waits until the
 * scroll view appears, which marks a finished fetch. Assertions then read views and the shared
 * server state, and changes to that state while a screen is running are made inside synchronized
 * blocks on server.state.
 */
package com.torrodex.sportmeeting.activities.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.logic.DecathlonLogic;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderCancelledView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderClosedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenAcceptedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenInvitedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenNoneView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenOwnerConfirmedView;
import com.torrodex.sportmeeting.views.ProposalDetailHeaderOpenWaitingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.State;

/**
 * Every test builds its own users and proposals through the base class helpers, and sets me with
 * signIn before opening any screen.
 */
public class ProposalDetailActivityTest extends AppTestCase {

	/**
	 * The signed-in user for the current test; membership entries, following and bounce records
	 * are compared against its id.
	 */
	private State.User me;

	/**
	 * Every proposal in these tests is for running, which is why the sport text reads RUNNING and
	 * the add-sport and invite intents carry the running id.
	 */
	private State.Proposal proposal(State.User owner) {
		return addProposal(owner, "running", null);
	}

	/**
	 * Adds running to the user's sports in both the preferences and the DecathlonLogic singleton.
	 * A user set up this way joins straight from the header, while one without it gets the
	 * add-sport dialog first.
	 */
	private void followRunning() {
		preferences().edit().sports().put("running").apply();
		DecathlonLogic.getInstance().setMySports("running");
	}

	/** The detail as the timeline card opens it, loaded. */
	private ProposalDetailActivity_ open(State.Proposal proposal) throws Exception {
		// Returns only the activity; tests that drive lifecycle steps call load directly to keep
		// the controller.
		return load(proposal).get();
	}

	private ActivityController<ProposalDetailActivity_> load(State.Proposal proposal) throws Exception {
		// Only the proposal id travels in the intent, so everything the screen shows has to come
		// from the server's answer.
		Intent intent = ProposalDetailActivity_.intent(RuntimeEnvironment.getApplication()).proposalId(proposal.id).get();
		// setup runs the activity through create, start and resume and makes it visible, so the
		// fetch has been started by the time it returns.
		ActivityController<ProposalDetailActivity_> controller = Robolectric.buildActivity(ProposalDetailActivity_.class, intent).setup();
		// The scroll view stays GONE until a proposal is shown, and also stays GONE on failure, so
		// waiting on it avoids racing the asynchronous load; a load that fails would block here,
		// which is why the error test builds its activity by hand.
		waitFor(() -> controller.get().findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return controller;
	}

	/**
	 * The activity inflates one header into header_layout, so only the first child is read; null
	 * means no proposal has been shown yet.
	 */
	private static View header(Activity activity) {
		ViewGroup headerLayout = (ViewGroup) activity.findViewById(R.id.header_layout);
		return headerLayout.getChildCount() == 0 ? null : headerLayout.getChildAt(0);
	}

	/**
	 * Looks the id up under root rather than the activity, so a button in a list row or dialog
	 * hits that row's own instance; an id absent under root makes performClick throw a
	 * NullPointerException.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** The dialog the activity shows under the tag, once it is up. */
	private static View dialog(final ProposalDetailActivity_ activity, final String tag) throws Exception {
		// shownDialog is asked twice because the lambda's answer can't be kept; the second call
		// returns the dialog that is up at that moment.
		waitFor(() -> shownDialog(activity, tag) != null);
		return shownDialog(activity, tag);
	}

	@Test
	public void showsTheProposalWithTheHeaderOfItsState() throws Exception {
		// Job 22: See a proposal's detail (header by its state)
		me = signIn("me@example.com", "Me");
		loadSportResources();
		State.User ana = addUser("ana@example.com", "Ana");
		State.User bob = addUser("bob@example.com", "Bob");
		State.Proposal proposal = proposal(ana);
		proposal.text = "Easy run in the park";
		proposal.meetingPlace = "Retiro gate";
		proposal.numPeople = 6;
		// Levels 2 and 3 are rendered as the level label followed by " 2 - 3".
		proposal.levels.addAll(Arrays.asList(2, 3));
		// One accepted member against six places gives the 1/6 count, so the owner is not counted
		// among the participants.
		addMember(proposal, bob, State.Proposal.ACCEPTED);

		ProposalDetailActivity_ activity = open(proposal);

		assertEquals("RUNNING", text(activity, R.id.sport_text));
		assertEquals("Easy run in the park", text(activity, R.id.subtitle_text));
		assertEquals("Retiro gate", text(activity, R.id.place_value_text));
		assertEquals(string(R.string.proposal_detail_level) + " 2 - 3", text(activity, R.id.levels_text));
		// No meetingDate was set, so the date falls back to the no_date string.
		assertEquals(string(R.string.no_date), text(activity, R.id.event_date_text));
		assertTrue(text(activity, R.id.location_text).contains("Madrid"));
		assertEquals("1/6", text(activity, R.id.user_count_text));
		View header = header(activity);
		// The signed-in user has no membership here, so the header is the open kind with no role
		// and offers the sign-in button.
		assertTrue(header instanceof ProposalDetailHeaderOpenNoneView);
		assertEquals(View.VISIBLE, header.findViewById(R.id.proposal_btn_sign_in).getVisibility());
		// For someone who isn't the owner, the invitation and private-message blocks stay hidden,
		// while inviting friends and the empty-comments block are shown.
		assertEquals(View.GONE, activity.findViewById(R.id.private_proposal_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.invitation_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.private_messages_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_friends_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_comments_layout).getVisibility());
	}

	@Test
	public void headerFollowsTheProposalStateAndTheUsersPlaceOnIt() throws Exception {
		me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");

		// open, the user on it in each way
		State.Proposal none = proposal(ana);
		State.Proposal waiting = proposal(ana);
		addMember(waiting, me, State.Proposal.PENDING);
		State.Proposal accepted = proposal(ana);
		addMember(accepted, me, State.Proposal.ACCEPTED);
		State.Proposal invited = proposal(ana);
		addMember(invited, me, State.Proposal.INVITED);
		State.Proposal rejected = proposal(ana);
		addMember(rejected, me, State.Proposal.REJECTED);
		State.Proposal own = proposal(me);
		State.Proposal ownConfirmed = proposal(me);
		ownConfirmed.confirmed = true;
		assertTrue(header(open(none)) instanceof ProposalDetailHeaderOpenNoneView);
		// A PENDING entry gives the waiting header, ACCEPTED the accepted one and INVITED the
		// invited one.
		assertTrue(header(open(waiting)) instanceof ProposalDetailHeaderOpenWaitingView);
		assertTrue(header(open(accepted)) instanceof ProposalDetailHeaderOpenAcceptedView);
		assertTrue(header(open(invited)) instanceof ProposalDetailHeaderOpenInvitedView);
		// A REJECTED member gets the same header as someone with no membership at all.
		assertTrue(header(open(rejected)) instanceof ProposalDetailHeaderOpenNoneView);
		ProposalDetailActivity_ owner = open(own);
		// The owner of an unconfirmed proposal gets the confirm header and, unlike other users,
		// the invitation and private-message blocks.
		assertTrue(header(owner) instanceof ProposalDetailHeaderOpenOwnerConfirmView);
		assertEquals(View.VISIBLE, owner.findViewById(R.id.invitation_layout).getVisibility());
		assertEquals(View.VISIBLE, owner.findViewById(R.id.private_messages_layout).getVisibility());
		assertTrue(header(open(ownConfirmed)) instanceof ProposalDetailHeaderOpenOwnerConfirmedView);

		// a full or confirmed proposal offers no sign-up and no answer to an invitation
		State.Proposal full = proposal(ana);
		full.markedFull = true;
		// markedFull keeps the open header for a stranger but hides its sign-in button.
		assertEquals(View.GONE, header(open(full)).findViewById(R.id.proposal_btn_sign_in).getVisibility());
		State.Proposal confirmedInvitation = proposal(ana);
		confirmedInvitation.confirmed = true;
		addMember(confirmedInvitation, me, State.Proposal.INVITED);
		// Once the proposal is confirmed, an invited user no longer sees the block for answering
		// the invitation.
		assertEquals(View.GONE, header(open(confirmedInvitation)).findViewById(R.id.proposal_invite_layout).getVisibility());

		// a meeting within a day shows the last-minute block with the places left
		State.Proposal lastMinute = proposal(ana);
		// One hour ahead is within a day, so the last-minute block replaces the left heading line.
		// With no members, the number substituted for {participants} is numPeople, here 4.
		lastMinute.meetingDate = System.currentTimeMillis() + 3600_000L;
		lastMinute.numPeople = 4;
		View lastMinuteHeader = header(open(lastMinute));
		assertEquals(View.VISIBLE, lastMinuteHeader.findViewById(R.id.last_minute_view).getVisibility());
		assertEquals(View.GONE, lastMinuteHeader.findViewById(R.id.heading_left_line_view).getVisibility());
		assertEquals(string(R.string.proposal_detail_is_last_minute_participants).replace("{participants}", "4"),
				text(lastMinuteHeader.findViewById(R.id.last_minute_view), R.id.number_participants_text));

		// cancelled and closed proposals: their own header, no invitations
		State.Proposal cancelled = proposal(me);
		// Cancellation outranks ownership: the owner sees the cancelled header, not the confirm
		// one.
		cancelled.canceled = true;
		ProposalDetailActivity_ cancelledDetail = open(cancelled);
		assertTrue(header(cancelledDetail) instanceof ProposalDetailHeaderCancelledView);
		assertEquals(View.GONE, cancelledDetail.findViewById(R.id.invite_friends_layout).getVisibility());
		assertEquals(View.GONE, cancelledDetail.findViewById(R.id.invitation_layout).getVisibility());
		State.Proposal closed = proposal(ana);
		// A meeting three days in the past gives the closed header with no flag set at all.
		closed.meetingDate = System.currentTimeMillis() - 3 * 24 * 3600_000L;
		ProposalDetailActivity_ closedDetail = open(closed);
		assertTrue(header(closedDetail) instanceof ProposalDetailHeaderClosedView);
		assertEquals(View.GONE, closedDetail.findViewById(R.id.invite_friends_layout).getVisibility());
	}

	@Test
	public void aProposalTheServerWillNotShowLeavesTheScreenEmptyWithAnError() throws Exception {
		me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.Proposal hidden = proposal(ana);
		// A private proposal the user has no part in and an id that exists nowhere are both
		// expected to end the same way: a network_error toast, a hidden scroll view and no header.
		hidden.privacy = "PRIVATE";
		for (long id : new long[] { hidden.id, 999 }) {
			Intent intent = ProposalDetailActivity_.intent(RuntimeEnvironment.getApplication()).proposalId(id).get();
			// The toast record is reset on each pass so the wait sees this activity's toast rather
			// than the one from the pass before.
			ShadowToast.reset();
			// The activity is built by hand because load waits for the scroll view, which never
			// appears on failure.
			final ProposalDetailActivity_ activity = Robolectric.buildActivity(ProposalDetailActivity_.class, intent).setup().get();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(string(R.string.network_error), latestToastText());
			assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
			assertNull(header(activity));
		}
	}

	@Test
	public void readsPublicCommentsAndPrivateMessages() throws Exception {
		// Job 23: Read public comments and private messages of a proposal
		me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.Proposal proposal = proposal(ana);
		addMember(proposal, me, State.Proposal.ACCEPTED);
		// Comments are written under the server state's lock, as every change to that state is in
		// this class.
		synchronized (server.state) {
			server.state.addComment(proposal.id, ana.id, "Who else is coming?", "PUBLIC");
			server.state.addComment(proposal.id, ana.id, "Meet at the north gate", "PROPOSAL");
		}

		ProposalDetailActivity_ activity = open(proposal);
		// Both tabs fill the same list_content_layout. The default tab lists only the PUBLIC
		// comment, so there is one row even though two comments exist.
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_content_layout);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Who else is coming?", text(list.getChildAt(0), R.id.comment_text));
		assertEquals("Ana Test", text(list.getChildAt(0), R.id.user_name_text));

		// Switching to private messages refills the same list, so the wait checks the row's text
		// as well as the count; the count alone already holds for the public list.
		click(activity.getWindow().getDecorView(), R.id.private_messages_button);
		waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.comment_text).equals("Meet at the north gate"));
		// The private-message counter reflects the one PROPOSAL comment.
		assertEquals("1", text(activity, R.id.private_messages_count_text));
	}

	@Test
	public void ownerAcceptsAndRejectsRequests() throws Exception {
		// Job 24: Owner reviews requests, accepts or rejects
		me = signIn("me@example.com", "Me");
		State.User bob = addUser("bob@example.com", "Bob");
		State.User carl = addUser("carl@example.com", "Carl");
		State.Proposal proposal = proposal(me);
		// Only the first requester has running, at level 3; the second has no sport, which the row
		// shows as "?".
		addSport(bob, "running", 3, 1, null);
		synchronized (server.state) {
			// The pending entries are put into members directly so each can carry a request
			// message, which the row shows as its invitation text.
			proposal.members.put(bob.id, new State.Member(State.Proposal.PENDING, "Can I come?", server.state.now()));
			proposal.members.put(carl.id, new State.Member(State.Proposal.PENDING, "Me too", server.state.now()));
		}

		ProposalDetailActivity_ activity = open(proposal);
		click(activity.getWindow().getDecorView(), R.id.invitations_button);
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_content_layout);
		waitFor(() -> list.getChildCount() == 2);
		View bobRow = list.getChildAt(0);
		assertEquals("Bob Test", text(bobRow, R.id.user_name_text));
		assertEquals("3", text(bobRow, R.id.levels_text));
		assertTrue(text(bobRow, R.id.location_text).contains("Madrid"));
		assertEquals("Can I come?", text(bobRow, R.id.invitation_text));
		assertEquals("?", text(list.getChildAt(1), R.id.levels_text));

		click(bobRow, R.id.accept_button);
		// Accepting needs no confirmation; it removes the row from the request list and turns the
		// member ACCEPTED on the server.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(string(R.string.proposal_admin_invitation_accept_success), latestToastText());
		assertEquals(State.Proposal.ACCEPTED, proposal.members.get(bob.id).state);

		click(list.getChildAt(0), R.id.reject_button);
		// Rejecting goes through confirmDialog, and only its accept button sends the rejection.
		click(dialog(activity, "confirmDialog"), R.id.accept_button);
		// With no requests left, no_content_text shows the no-invitations message.
		waitFor(() -> activity.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
		assertEquals(State.Proposal.REJECTED, proposal.members.get(carl.id).state);
		assertEquals(string(R.string.proposal_admin_no_invitations), text(activity, R.id.no_content_text));
	}

	@Test
	public void participantsCanBeFollowedAndTheOwnerRemovesOne() throws Exception {
		// Job 25: See participants and follow them; owner removes one
		me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.User bob = addUser("bob@example.com", "Bob");
		State.Proposal anas = proposal(ana);
		addMember(anas, me, State.Proposal.ACCEPTED);
		addMember(anas, bob, State.Proposal.ACCEPTED);

		ProposalDetailActivity_ activity = open(anas);
		click(activity.getWindow().getDecorView(), R.id.participants_button);
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_content_layout);
		waitFor(() -> list.getChildCount() == 2);
		// The signed-in user's own row comes first and offers neither follow nor removal, since a
		// user who isn't the owner can't remove anyone.
		View myRow = list.getChildAt(0);
		assertEquals(View.GONE, myRow.findViewById(R.id.follow_button).getVisibility());
		assertEquals(View.GONE, myRow.findViewById(R.id.reject_user_button).getVisibility());
		// Following writes into me.following. The wait also requires the redrawn row to show the
		// opposite button, so both the server change and the refreshed list are checked.
		click(list.getChildAt(1), R.id.follow_button);
		waitFor(() -> me.following.contains(bob.id) && list.getChildCount() == 2
				&& list.getChildAt(1).findViewById(R.id.unfollow_button).getVisibility() == View.VISIBLE);
		click(list.getChildAt(1), R.id.unfollow_button);
		waitFor(() -> !me.following.contains(bob.id) && list.getChildCount() == 2
				&& list.getChildAt(1).findViewById(R.id.follow_button).getVisibility() == View.VISIBLE);

		// In the user's own proposal only the one accepted member is listed, with removal offered
		// and follow hidden.
		State.Proposal mine = proposal(me);
		addMember(mine, bob, State.Proposal.ACCEPTED);
		ProposalDetailActivity_ owner = open(mine);
		click(owner.getWindow().getDecorView(), R.id.participants_button);
		ViewGroup ownerList = (ViewGroup) owner.findViewById(R.id.list_content_layout);
		waitFor(() -> ownerList.getChildCount() == 1);
		assertEquals(View.GONE, ownerList.getChildAt(0).findViewById(R.id.follow_button).getVisibility());
		click(ownerList.getChildAt(0), R.id.reject_user_button);
		// Removing an accepted member also goes through confirmDialog before anything is sent.
		click(dialog(owner, "confirmDialog"), R.id.accept_button);
		waitFor(() -> ownerList.getChildCount() == 0 && owner.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.proposal_admin_reject_accepted_user_success), latestToastText());
		// Removal deletes the membership entry rather than changing its state, unlike rejecting a
		// request.
		assertFalse(mine.members.containsKey(bob.id));
	}

	@Test
	public void invitesPeopleToTheProposal() throws Exception {
		// Job 26: Invite people to an existing proposal
		me = signIn("me@example.com", "Me");
		State.User bob = addUser("bob@example.com", "Bob");
		addSport(bob, "running", 2, 1, null);
		State.Proposal proposal = proposal(addUser("ana@example.com", "Ana"));
		ProposalDetailActivity_ detail = open(proposal);

		click(detail.getWindow().getDecorView(), R.id.invite_friends_button);
		// Picking facebook_button in the invite dialog opens the people picker rather than leaving
		// the app, with the proposal id and sport id as extras.
		click(dialog(detail, "inviteDialog"), R.id.facebook_button);
		Intent next = nextStarted(detail);
		assertEquals(ProposalInvitePeopleActivity_.class.getName(), next.getComponent().getClassName());
		// proposalId is read as a Serializable extra, so it is compared as a boxed Long against
		// the id.
		assertEquals(proposal.id, next.getSerializableExtra("proposalId"));
		assertEquals("running", next.getStringExtra("sportId"));

		// Robolectric only records the started intent, so the picker is built by hand from it.
		final ProposalInvitePeopleActivity_ invite = Robolectric.buildActivity(ProposalInvitePeopleActivity_.class, next).setup().get();
		final ListView people = (ListView) invite.findViewById(R.id.friends_list);
		waitFor(() -> people.getChildCount() > 0);
		View bobRow = people.getChildAt(0);
		assertEquals("Bob Test", text(bobRow, R.id.user_name_text));
		click(bobRow, R.id.select_button);
		// The count text reflects how many people are selected, here the one row picked.
		waitFor(() -> "1".equals(text(invite, R.id.invites_count)));
		click(invite.getWindow().getDecorView(), R.id.invite_button);
		// Sending finishes the picker, after which the member is INVITED on the server and a
		// success toast is shown.
		waitFor(invite::isFinishing);
		assertEquals(string(R.string.proposal_invite_people_success), latestToastText());
		assertEquals(State.Proposal.INVITED, proposal.members.get(bob.id).state);
	}

	@Test
	public void joinsLeavesAndAnswersInvitationsFromTheHeader() throws Exception {
		// Job 29: Join, leave, accept or decline an invitation from the detail header
		me = signIn("me@example.com", "Me");
		// With running followed, the sign-in button joins straight away, without the add-sport
		// dialog.
		followRunning();
		State.User ana = addUser("ana@example.com", "Ana");

		State.Proposal open = proposal(ana);
		ProposalDetailActivity_ joining = open(open);
		click(header(joining), R.id.proposal_btn_signin);
		waitFor(() -> header(joining) instanceof ProposalDetailHeaderOpenWaitingView);
		// The join toast puts the owner's name in place of {owner}.
		assertEquals(string(R.string.proposal_accept_message).replace("{owner}", "Ana"), latestToastText());
		assertEquals(State.Proposal.PENDING, open.members.get(me.id).state);

		State.Proposal invitation = proposal(ana);
		addMember(invitation, me, State.Proposal.INVITED);
		ProposalDetailActivity_ invited = open(invitation);
		click(header(invited), R.id.proposal_btn_invitation_accept);
		waitFor(() -> header(invited) instanceof ProposalDetailHeaderOpenAcceptedView);
		assertEquals(State.Proposal.ACCEPTED, invitation.members.get(me.id).state);
		// Leaving removes the membership entirely, and the header falls back to the one for no
		// role.
		click(header(invited), R.id.proposal_btn_signout);
		waitFor(() -> header(invited) instanceof ProposalDetailHeaderOpenNoneView);
		assertEquals(string(R.string.proposal_reject_message).replace("{owner}", "Ana"), latestToastText());
		assertFalse(invitation.members.containsKey(me.id));

		// declining a private invitation closes the detail, which tells the timeline to reload
		State.Proposal privateInvitation = proposal(ana);
		privateInvitation.privacy = "PRIVATE";
		addMember(privateInvitation, me, State.Proposal.INVITED);
		ProposalDetailActivity_ declining = open(privateInvitation);
		// For a private proposal, declining is checked through the activity's finish and result,
		// not through a new header.
		click(header(declining), R.id.proposal_btn_invitation_reject);
		waitFor(declining::isFinishing);
		assertFalse(privateInvitation.members.containsKey(me.id));
		assertEquals(Activity.RESULT_OK, shadowOf(declining).getResultCode());
		assertTrue(shadowOf(declining).getResultIntent().getBooleanExtra("reloadTimeline", false));
	}

	@Test
	public void ownerConfirmsTheMeetingWithAMessage() throws Exception {
		// Job 30: Owner confirms the meeting with a message
		me = signIn("me@example.com", "Me");
		State.User bob = addUser("bob@example.com", "Bob");
		State.Proposal proposal = proposal(me);
		addMember(proposal, bob, State.Proposal.ACCEPTED);
		ProposalDetailActivity_ activity = open(proposal);

		click(header(activity), R.id.send_confirmation_button);
		// The message typed into the input dialog is what the server stores as confirmMessage.
		answerInputDialog(activity, "Nine sharp at the gate");
		waitFor(() -> header(activity) instanceof ProposalDetailHeaderOpenOwnerConfirmedView);
		assertEquals(string(R.string.proposal_admin_confirm_success), latestToastText());
		assertTrue(proposal.confirmed);
		assertEquals("Nine sharp at the gate", proposal.confirmMessage);
		synchronized (server.state) {
			// The server's latest notification must be the confirmation one, read under the lock.
			assertEquals("NOTIFICATION_PROPOSAL_IS_CONFIRMED", server.state.notifications.get(server.state.notifications.size() - 1).subtype);
		}
	}

	@Test
	public void bouncesTheProposalFromTheMenu() throws Exception {
		me = signIn("me@example.com", "Me");
		State.Proposal proposal = proposal(addUser("ana@example.com", "Ana"));
		ProposalDetailActivity_ activity = open(proposal);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_bounce));
		waitFor(() -> string(R.string.proposal_detail_bounce_success).equals(latestToastText()));
		synchronized (server.state) {
			// The bounce is recorded with the proposal id as timelineId and the signed-in user as
			// userId.
			assertEquals(proposal.id, server.state.bounces.get(0).timelineId);
			assertEquals(me.id, server.state.bounces.get(0).userId);
		}
	}

	@Test
	public void sharesTheProposalByShortUrlFromTheMenu() throws Exception {
		me = signIn("me@example.com", "Me");
		State.Proposal proposal = proposal(addUser("ana@example.com", "Ana"));
		proposal.text = "Hill repeats";
		ProposalDetailActivity_ activity = open(proposal);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share));
		// The chooser starts only after an asynchronous step, so the test waits for a started
		// activity before reading it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		synchronized (server.state) {
			assertEquals(1, server.state.shortUrls.size());
			String code = server.state.shortUrls.keySet().iterator().next();
			// Exactly one short URL is created on the server, and the shared text must hold its
			// /s/ path; the shared text is passed as the failure message so it shows if this
			// fails.
			assertTrue(shared, shared.contains("/s/" + code));
		}
		assertTrue(shared, shared.contains("Hill repeats"));
	}

	@Test
	public void joiningAnswersByTheServersStatus() throws Exception {
		me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");

		// without the sport: add it first, then the detail joins by itself
		State.Proposal proposal = proposal(ana);
		// load is used to keep the controller, which drives pause, stop, restart and resume around
		// the add-sport round trip.
		ActivityController<ProposalDetailActivity_> controller = load(proposal);
		ProposalDetailActivity_ activity = controller.get();
		click(header(activity), R.id.proposal_btn_signin);
		// Without running among the user's sports, sign-in first asks through inputTextDialog and
		// then starts AddSportActivity for a result.
		click(dialog(activity, "inputTextDialog"), R.id.accept_button);
		// Pausing and stopping mimics the add-sport screen covering the detail, so the result
		// arrives as it would on a real return.
		controller.pause().stop();
		ShadowActivity.IntentForResult addSport = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AddSportActivity_.class.getName(), addSport.intent.getComponent().getClassName());
		assertEquals("running", addSport.intent.getStringExtra("sportId"));
		// The sport is followed before the result is delivered, so the retried join no longer
		// needs the add-sport step.
		followRunning();
		shadowOf(activity).receiveResult(addSport.intent, Activity.RESULT_OK, new Intent());
		controller.restart().resume();
		// No further tap is made: a RESULT_OK from add-sport makes the detail send the join on its
		// own.
		waitFor(() -> proposal.members.containsKey(me.id) && header(activity) instanceof ProposalDetailHeaderOpenWaitingView);
		assertEquals(State.Proposal.PENDING, proposal.members.get(me.id).state);
		// it joins once: the screen then stays still, with no further loading
		int loadings = ShadowDialog.getShownDialogs().size();
		long later = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(loadings, ShadowDialog.getShownDialogs().size());

		// full since the detail was loaded: 412
		State.Proposal filling = proposal(ana);
		ProposalDetailActivity_ full = open(filling);
		synchronized (server.state) {
			// The flag changes on the server after the detail has loaded, so the screen still
			// offers sign-in and only the server refuses; the full toast follows, and the redrawn
			// header hides sign-in.
			filling.markedFull = true;
		}
		click(header(full), R.id.proposal_btn_signin);
		waitFor(() -> string(R.string.proposal_detail_full).equals(latestToastText()));
		waitFor(() -> header(full) != null && header(full).findViewById(R.id.proposal_btn_sign_in).getVisibility() == View.GONE);

		// turned down by the owner before: 403
		State.Proposal turnedDown = proposal(ana);
		// A REJECTED membership makes the server refuse the join; the user_blocked toast shows and
		// the entry stays REJECTED rather than turning PENDING.
		addMember(turnedDown, me, State.Proposal.REJECTED);
		ProposalDetailActivity_ blocked = open(turnedDown);
		click(header(blocked), R.id.proposal_btn_signin);
		waitFor(() -> string(R.string.user_blocked).equals(latestToastText()));
		assertEquals(State.Proposal.REJECTED, turnedDown.members.get(me.id).state);
	}

	@Test
	public void eachLoadShowsTheTextAndMeetingPlaceTheProposalHasNow() throws Exception {
		me = signIn("me@example.com", "Me");
		State.Proposal proposal = proposal(me);
		ActivityController<ProposalDetailActivity_> controller = load(proposal);
		ProposalDetailActivity_ activity = controller.get();
		// With no text and no meeting place, the subtitle and the place block are both hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.subtitle_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.placeLayout).getVisibility());

		// edited meanwhile, e.g. from the edit screen this detail opens: back here, the detail shows it
		synchronized (server.state) {
			proposal.text = "Now with a warm-up";
			proposal.meetingPlace = "Fountain";
		}
		// Pause and resume alone must fetch again: the wait needs the subtitle to become visible,
		// which only a fresh answer from the server can cause.
		controller.pause().resume();
		waitFor(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.subtitle_text).getVisibility() == View.VISIBLE);
		assertEquals("Now with a warm-up", text(activity, R.id.subtitle_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.placeLayout).getVisibility());
		assertEquals("Fountain", text(activity, R.id.place_value_text));
	}
}
