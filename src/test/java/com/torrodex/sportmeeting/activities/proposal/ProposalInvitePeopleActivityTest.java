/*
 * Robolectric tests drive the new-proposal screen and the invite screen it opens, against a
 * backend server whose shared state each test seeds and then inspects. Each test seeds runners,
 * builds the proposal activity for "running" and waits for its city to load. It then clicks the
 * empty invite area, takes the intent started for a result and builds the invite activity from
 * that intent. The invite screen's result is handed back through the proposal's shadow, as the
 * platform would do on return. The server state is touched only inside synchronized blocks, and
 * the last test stops and restarts the server on the same port.
 */
package com.torrodex.sportmeeting.activities.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import backend.State;

public class ProposalInvitePeopleActivityTest extends AppTestCase {

	/**
	 * Filled by signInWithRunners; the tests later use these users' ids to look up their
	 * membership in a published proposal.
	 */
	private State.User me;
	private State.User ana;
	private State.User bob;

	/** I run in Madrid; Ana too, Bob in Barcelona. */
	private void signInWithRunners() {
		me = signIn("me@example.com", "Me");
		addSport(me, "running", 3, 1, 101);
		ana = addUser("ana@example.com", "Ana");
		addSport(ana, "running", 2, 1, 101);
		bob = addUser("bob@example.com", "Bob");
		// The 4 given for Bob is the value the invite row later shows as his level.
		addSport(bob, "running", 4, 2, 201);
		// Stored before any activity is built, so the proposal screen reads "running" and the
		// share-alert flag when it starts.
		preferences().edit().sports().put("running").showNewProposalShareAlert().put(true).apply();
	}

	/**
	 * Idling the main looper runs whatever the click posted, so the assertions that follow see the
	 * updated views.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first row of the list on the invite screen, once loaded. */
	private static View firstRow(Activity activity) throws Exception {
		// The list fills asynchronously, so this polls until a first row exists and has been bound
		// with a select button. The row is fetched again on every call, so after a search it
		// returns the new first row.
		waitFor(() -> ((ListView) activity.findViewById(R.id.friends_list)).getChildCount() > 0
				&& ((ListView) activity.findViewById(R.id.friends_list)).getChildAt(0).findViewById(R.id.select_button) != null);
		return ((ListView) activity.findViewById(R.id.friends_list)).getChildAt(0);
	}

	@Test
	public void picksInviteesForANewProposal() throws Exception {
		// Job 20: Choose invitees while creating or editing a proposal
		signInWithRunners();
		NewTimelineProposalActivity_ proposal = Robolectric.buildActivity(NewTimelineProposalActivity_.class,
				NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId("running").get()).setup().get();
		// An empty city text means the proposal screen has not finished loading, so inviting waits
		// for it.
		waitFor(() -> text(proposal.getWindow().getDecorView(), R.id.city_value_text).length() > 0);
		click(proposal.getWindow().getDecorView(), R.id.invite_empty_people);
		ShadowActivity.IntentForResult started = shadowOf(proposal).getNextStartedActivityForResult();
		// The invite screen must be started with request code 1800; receiveResult below replies to
		// this same request.
		assertEquals(1800, started.requestCode);
		ProposalInvitePeopleActivity_ invite = Robolectric.buildActivity(ProposalInvitePeopleActivity_.class, started.intent).setup().get();

		// the people of the sport where the proposal is: Ana
		View row = firstRow(invite);
		assertEquals("Ana Test", text(row, R.id.user_name_text));
		click(row, R.id.select_button);
		// Bob, found by name
		((SearchView) invite.findViewById(R.id.item_search)).setQuery("bob", true);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "Bob Test".equals(text(firstRow(invite), R.id.user_name_text)));
		row = firstRow(invite);
		assertEquals(string(R.string.proposal_invite_people_dsm_level) + " 4", text(row, R.id.level_text));
		click(row, R.id.select_button);
		// Ana's selection survives the search, so the count is 2.
		assertEquals("2", text(invite.getWindow().getDecorView(), R.id.invites_count));

		click(invite.getWindow().getDecorView(), R.id.invite_button);
		assertTrue(invite.isFinishing());
		// Delivers the invite screen's result code and intent to the proposal as if the invite
		// screen had returned.
		shadowOf(proposal).receiveResult(started.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		assertEquals("2", text(proposal.getWindow().getDecorView(), R.id.invite_people_number_text));

		// published, the proposal invites them
		click(proposal.getWindow().getDecorView(), R.id.facebook_button_toggled);
		click(proposal.getWindow().getDecorView(), R.id.twitter_button_toggled);
		// Clicks the button inside the send menu item's layout, not the menu item view itself.
		proposal.findViewById(R.id.menu_send_proposal).findViewById(R.id.item_button).performClick();
		waitFor(() -> shownDialog(proposal, "inviteDialog") != null);
		synchronized (server.state) {
			// Takes the first proposal found, relying on this test creating exactly one.
			State.Proposal published = server.state.proposals.values().iterator().next();
			assertEquals(State.Proposal.INVITED, published.members.get(ana.id).state);
			assertEquals(State.Proposal.INVITED, published.members.get(bob.id).state);
		}
	}

	@Test
	public void listsPeopleOfTheChosenGenderAndSelectsThemAllOrNone() throws Exception {
		signInWithRunners();
		State.User carla;
		// Ana's gender is changed and Carla is created inside the lock that the server also reads
		// under.
		synchronized (server.state) {
			ana.gender = "FEMALE";
			carla = server.state.addUser("carla@example.com", "secret", "Carla", "Test", "FEMALE");
		}
		addSport(carla, "running", 1, 1, 101);
		// Dan keeps the default gender from addUser, and the count of 2 below shows that only Ana
		// and Carla are listed.
		addSport(addUser("dan@example.com", "Dan"), "running", 1, 1, 101);
		NewTimelineProposalActivity_ proposal = Robolectric.buildActivity(NewTimelineProposalActivity_.class,
				NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId("running").get()).setup().get();
		waitFor(() -> text(proposal.getWindow().getDecorView(), R.id.city_value_text).length() > 0);
		click(proposal.getWindow().getDecorView(), R.id.femaleButton);
		click(proposal.getWindow().getDecorView(), R.id.invite_empty_people);
		ShadowActivity.IntentForResult started = shadowOf(proposal).getNextStartedActivityForResult();
		// The gender chosen on the proposal screen reaches the invite screen as the "gender"
		// extra.
		assertEquals("FEMALE", started.intent.getStringExtra("gender"));
		ProposalInvitePeopleActivity_ invite = Robolectric.buildActivity(ProposalInvitePeopleActivity_.class, started.intent).setup().get();
		firstRow(invite);
		// the next page, asked for as the rows were built, is empty: the two found stay
		View list = invite.findViewById(R.id.friends_list);
		assertTrue(list.isShown());
		assertFalse(((View) list.getParent()).findViewById(R.id.no_users_text).isShown());
		View decor = invite.getWindow().getDecorView();
		// The label's {friends} placeholder is filled with the number of people found, here 2.
		assertEquals(string(R.string.create_proposal_invite_users_all_dsm_friends).replace("{friends}", "2"), text(decor, R.id.invite_all_count_text));

		click(decor, R.id.invite_all_layout);
		assertEquals("2", text(decor, R.id.invites_count));
		assertEquals(string(R.string.create_proposal_invite_users_unselect_all), text(decor, R.id.invite_all_select_text));
		// A second tap on the same layout clears every selection, and the count is then hidden
		// instead of showing zero.
		click(decor, R.id.invite_all_layout);
		assertEquals(View.INVISIBLE, decor.findViewById(R.id.invites_count).getVisibility());

		click(decor, R.id.invite_button);
		// Sending with nothing selected still returns a result, whose "peopleExtra" list is empty.
		assertTrue(shadowOf(invite).getResultIntent().getParcelableArrayListExtra("peopleExtra").isEmpty());
		shadowOf(proposal).receiveResult(started.intent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		// With no invitees the proposal shows its empty invite layout again and hides the number
		// layout.
		assertEquals(View.VISIBLE, proposal.findViewById(R.id.invite_people_empty_layout).getVisibility());
		assertEquals(View.GONE, proposal.findViewById(R.id.invite_people_number_layout).getVisibility());
	}

	@Test
	public void aSearchPageThatFailsIsAskedForAgain() throws Exception {
		signInWithRunners();
		// Adds 24 more runners whose names contain "bob", enough that the search results span more
		// than one page.
		for (int i = 1; i <= 24; i++) {
			addSport(addUser("bob" + i + "@example.com", "Bob" + i), "running", 1, 1, 101);
		}
		NewTimelineProposalActivity_ proposal = Robolectric.buildActivity(NewTimelineProposalActivity_.class,
				NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId("running").get()).setup().get();
		waitFor(() -> text(proposal.getWindow().getDecorView(), R.id.city_value_text).length() > 0);
		click(proposal.getWindow().getDecorView(), R.id.invite_empty_people);
		ProposalInvitePeopleActivity_ invite = Robolectric.buildActivity(ProposalInvitePeopleActivity_.class,
				shadowOf(proposal).getNextStartedActivityForResult().intent).setup().get();
		firstRow(invite);
		((SearchView) invite.findViewById(R.id.item_search)).setQuery("bob", true);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> text(firstRow(invite), R.id.user_name_text).startsWith("Bob"));
		ListView list = (ListView) invite.findViewById(R.id.friends_list);
		// After the first page the adapter holds 21 items.
		assertEquals(21, list.getAdapter().getCount());

		// the second page is asked for while the server is away, then once it is back
		int port = server.getPort();
		server.stop();
		// Scrolling near the end of the list asks for the next page; with the server down that
		// request fails with a network-error toast.
		list.setSelection(18);
		waitFor(() -> string(R.string.network_error).equals(latestToastText()));
		server = BackendServer.start(server.state, port);
		// Scrolling back to the top and down again makes the list ask for the page again; a count
		// of 26 shows the failed page was fetched on the retry.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(18);
		waitFor(() -> list.getAdapter().getCount() == 26);
	}
}
