/*
 * Exercises the screen listing proposals the user is invited to. Each test seeds proposals by
 * another user with the signed-in user as an INVITED member, opens the screen, and waits for the
 * rows to load. Accepting a row turns the membership ACCEPTED, and rejecting removes it, as
 * server.state shows. Each answer removes the row and shows a toast naming the owner. Refused,
 * failing or missing answers leave the row in place and show their own messages.
 */
package com.torrodex.sportmeeting.activities.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class CalendarProposalListActivityTest extends AppTestCase {

	/**
	 * One day in milliseconds. The L suffix makes the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void acceptingAndRejectingInvitationsAnswersTheOwner() throws Exception {
		// Job 33: Pending invitations list, accept or reject
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.Proposal first = invitation(ana, "running", System.currentTimeMillis() + 2 * DAY, me);
		State.Proposal second = invitation(ana, "running", System.currentTimeMillis() + 5 * DAY, me);

		CalendarProposalListActivity_ screen = open();
		ListView list = (ListView) screen.findViewById(R.id.proposal_list);
		// The list loads asynchronously from the server, so the test waits until both invitations
		// are shown.
		waitFor(() -> list.getCount() == 2);
		View row = rowAt(list, 0);
		assertEquals("Ana Test", text(row, R.id.user_name_text));

		// The first row turns out to be the invitation five days ahead, so the list puts the later
		// meeting first.
		row.findViewById(R.id.accept_button).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("Te has apuntado a la propuesta de Ana", latestToastText());
		synchronized (server.state) {
			assertEquals(State.Proposal.ACCEPTED, second.members.get(me.id).state);
		}

		rowAt(list, 0).findViewById(R.id.reject_button).performClick();
		waitFor(() -> list.getCount() == 0);
		assertEquals("Has rechazado la propuesta de Ana", latestToastText());
		synchronized (server.state) {
			// Rejecting removes the membership entirely instead of storing a rejected state.
			assertFalse(first.members.containsKey(me.id));
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());

		screen.findViewById(R.id.new_proposal).performClick();
		assertEquals(NewTimelineProposalActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
		// Starting a new proposal from the empty list also closes this screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void answersOtherThanSuccessShowTheirOwnMessages() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		State.Proposal full = invitation(ana, "running", System.currentTimeMillis() + 2 * DAY, me);
		invitation(ana, "cycling", System.currentTimeMillis() + 3 * DAY, me);
		synchronized (server.state) {
			// A proposal marked full makes the accept request answer 412.
			full.markedFull = true;
		}
		CalendarProposalListActivity_ screen = open();
		ListView list = (ListView) screen.findViewById(R.id.proposal_list);
		waitFor(() -> list.getCount() == 2);

		// 412, the proposal filled up: no message, and the invitation stays
		rowAt(list, 1).findViewById(R.id.accept_button).performClick();
		// The closing progress dialog is the only sign that the request has finished, because a
		// 412 shows no toast.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(2, list.getCount());

		// 500, the server fails: the general error
		synchronized (server.state) {
			// Without cycling in the catalogue, accepting the cycling proposal makes the server
			// fail with 500.
			server.state.catalogue.sports.remove("cycling");
		}
		rowAt(list, 0).findViewById(R.id.accept_button).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Se ha producido un error", latestToastText());

		// no answer at all: the connection error
		ShadowToast.reset();
		server.stop();
		rowAt(list, 0).findViewById(R.id.reject_button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error de conexión. Inténtalo de nuevo.", latestToastText());
	}

	/** The screen as the calendar's invitations badge opens it. */
	private CalendarProposalListActivity_ open() throws Exception {
		// The rows resolve sport data, so the resources are loaded before the screen is built.
		loadSportResources();
		return Robolectric.buildActivity(CalendarProposalListActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), CalendarProposalListActivity_.class)).setup().get();
	}

	/** A proposal of the user's, which invites me. */
	private State.Proposal invitation(State.User owner, String sportId, long meetingDate, State.User me) {
		State.Proposal proposal = addProposal(owner, sportId, meetingDate);
		// The invitation is a plain proposal with the user added as an INVITED member, which is
		// what the screen lists.
		addMember(proposal, me, State.Proposal.INVITED);
		return proposal;
	}
}
