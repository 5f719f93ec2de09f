/*
 * Tests the calendar section of the home screen against the backend state of a test server: users,
 * proposals and memberships are added to the state, the section is opened from the menu, and the
 * list, invitation badge, day cells and dialogs are checked. The helpers move the month grid with
 * its arrow buttons and find a day's cell by counting from the cell that shows the 1st, so the
 * tests hold whatever today's date is. Proposals load asynchronously, so tests wait on list counts
 * or the badge before asserting.
 */
package com.torrodex.sportmeeting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.MainActivity_;
import com.torrodex.sportmeeting.activities.calendar.CalendarProposalListActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.State;

public class CalendarFragmentTest extends AppTestCase {

	@Test
	public void calendarListsMyActiveAndFinishedProposalsAndCountsInvitations() throws Exception {
		// Job 31: Calendar of my proposals (active / finished, refresh, invitations badge)
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		addProposal(me, "running", inDays(3).getTimeInMillis());
		State.Proposal past = addProposal(me, "running", inDays(-3).getTimeInMillis());
		addMember(addProposal(ana, "running", inDays(2).getTimeInMillis()), me, State.Proposal.INVITED);

		MainActivity_ main = openCalendar();
		ListView list = (ListView) main.findViewById(R.id.calendarEventList);
		// The active list holds only the two future proposals, ordered by date, so the invitation
		// two days ahead comes before my own three days ahead; the badge counts the one
		// invitation.
		waitFor(() -> list.getCount() == 2);
		assertEquals(dayOf(inDays(2)) + " Invitado", row(list, 0));
		assertEquals(dayOf(inDays(3)) + " Organizas", row(list, 1));
		assertEquals("1", badge(main).getText().toString());

		// The expired toggle switches the list to finished proposals, where the past one is the
		// only row.
		main.findViewById(R.id.expired).performClick();
		assertEquals(1, list.getCount());
		assertEquals(dayOf(inDays(-3)) + " Organizas", row(list, 0));
		// Clicking a row starts the proposal detail with the proposal's id as "proposalId".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(ProposalDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(past.id, detail.getLongExtra("proposalId", 0));

		// A second past proposal shows only after refresh reloads from the server, bringing the
		// finished list to 2.
		addProposal(me, "running", inDays(-10).getTimeInMillis());
		shadowOf(main).clickMenuItem(R.id.item_refresh);
		waitFor(() -> list.getCount() == 2);

		main.findViewById(R.id.calendarCollapseBtn).performClick();
		// Collapse and expand are animated; running delayed tasks for 1000 ms lets the animation
		// end before visibility is read.
		runDelayed(1000);
		assertEquals(View.GONE, main.findViewById(R.id.calendar_container).getVisibility());
		main.findViewById(R.id.calendarCollapseBtn).performClick();
		runDelayed(1000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.calendar_container).getVisibility());

		main.findViewById(R.id.item_notification).performClick();
		assertEquals(CalendarProposalListActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void tappingADayListsItsProposalsOrOffersToCreateOne() throws Exception {
		// Job 32: Tap a calendar day: create a proposal, or list that day's proposals
		State.User me = signIn("me@example.com", "Me");
		State.Proposal proposal = addProposal(me, "running", inDays(3).getTimeInMillis());
		MainActivity_ main = openCalendar();
		ListView list = (ListView) main.findViewById(R.id.calendarEventList);
		waitFor(() -> list.getCount() == 1);
		View calendar = main.findViewById(R.id.calendar_widget);

		// A day with a proposal opens a dialog listing that day's proposals.
		tap(dayCell(calendar, inDays(3)));
		ListView dayList = (ListView) shownDialog(main, "proposalNotificationDialog").findViewById(R.id.notification_list);
		assertEquals(1, dayList.getCount());
		dayList.performItemClick(dayList.getAdapter().getView(0, null, dayList), 0, 0);
		Intent detail = nextStarted(main);
		assertEquals(ProposalDetailActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(proposal.id, detail.getLongExtra("proposalId", 0));

		Calendar emptyDay = inDays(4);
		// A day with none offers to create one; accepting starts the new proposal screen with that
		// day filled in as dd/MM/yyyy.
		tap(dayCell(calendar, emptyDay));
		shownDialog(main, "proposalNotificationDialog").findViewById(R.id.accept_button).performClick();
		Intent create = nextStarted(main);
		assertEquals(NewTimelineProposalActivity_.class.getName(), create.getComponent().getClassName());
		NewTimelineProposalActivity_ newProposal = Robolectric.buildActivity(NewTimelineProposalActivity_.class, create).setup().get();
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(emptyDay.getTime()), text(newProposal, R.id.day_value_text));
	}

	@Test
	public void monthAndYearArrowsShowEveryDayOfTheMonth() throws Exception {
		signIn("me@example.com", "Me");
		MainActivity_ main = openCalendar();
		View calendar = main.findViewById(R.id.calendar_widget);
		// August 2025 starts on a Friday, after 31 days of July: six weeks in a Sunday-first grid
		Calendar august = Calendar.getInstance();
		august.set(2025, Calendar.AUGUST, 1);
		showMonth(calendar, august);
		assertEquals("August 2025", text(calendar, R.id.txt_month));
		assertEquals("2025", text(calendar, R.id.txt_year));
		List<String> shown = shownDays(calendar);
		// The grid starts with days of the month before, so the first cell isn't "1"; counting 30
		// cells on from the 1st reaches the 31st, with no day missing.
		assertEquals("27", shown.get(0));
		assertEquals("31", shown.get(shown.indexOf("1") + 30));
	}

	@Test
	public void daysCarryTheirProposalsAndOnlyTodayOnOffersToCreate() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		addProposal(me, "running", inDays(3).getTimeInMillis());
		addMember(addProposal(ana, "running", inDays(5).getTimeInMillis()), me, State.Proposal.INVITED);
		MainActivity_ main = openCalendar();
		ListView list = (ListView) main.findViewById(R.id.calendarEventList);
		waitFor(() -> list.getCount() == 2);
		View calendar = main.findViewById(R.id.calendar_widget);
		// Days with my own proposals and days with invitations are both painted green; only
		// invited days carry a marker view.
		int green = main.getResources().getColor(R.color.decathlon_green);

		View mine = dayCell(calendar, inDays(3));
		assertEquals(green, background(mine));
		assertEquals(0, ((ViewGroup) mine.findViewById(R.id.day_markers)).getChildCount());
		View invited = dayCell(calendar, inDays(5));
		assertEquals(green, background(invited));
		assertEquals(1, ((ViewGroup) invited.findViewById(R.id.day_markers)).getChildCount());
		View free = dayCell(calendar, inDays(4));
		assertTrue(green != background(free));

		// Yesterday's cell opens no dialog, while today's offers the accept button, so creating
		// starts from today.
		tap(dayCell(calendar, inDays(-1)));
		assertNull(shownDialog(main, "proposalNotificationDialog"));
		tap(dayCell(calendar, inDays(0)));
		assertNotNull(shownDialog(main, "proposalNotificationDialog").findViewById(R.id.accept_button));
	}

	@Test
	public void undatedProposalsAreActiveWhileOpenAndTheBadgeCountsOnlyInvitations() throws Exception {
		State.User me = signIn("me@example.com", "Me");
		State.User ana = addUser("ana@example.com", "Ana");
		addProposal(me, "running", null);
		State.Proposal canceled = addProposal(me, "running", null);
		// The state is shared with the test server, so it is changed under its lock.
		synchronized (server.state) {
			canceled.canceled = true;
		}
		addMember(addProposal(ana, "running", inDays(2).getTimeInMillis()), me, State.Proposal.ACCEPTED);
		addMember(addProposal(ana, "running", inDays(2).getTimeInMillis()), me, State.Proposal.PENDING);

		MainActivity_ main = openCalendar();
		ListView list = (ListView) main.findViewById(R.id.calendarEventList);
		// Three are active: the open undated one, the accepted one and the pending one; the
		// canceled undated one counts as finished.
		waitFor(() -> list.getCount() == 3);
		// Accepted and pending memberships aren't invitations, so the badge stays hidden.
		assertNull(badge(main));
		main.findViewById(R.id.expired).performClick();
		assertEquals(1, list.getCount());
		// An undated proposal has an empty day text, so its row reads as a space followed by the
		// role.
		assertEquals(" Organizas", row(list, 0));

		addMember(addProposal(ana, "running", inDays(1).getTimeInMillis()), me, State.Proposal.INVITED);
		addMember(addProposal(ana, "running", inDays(6).getTimeInMillis()), me, State.Proposal.INVITED);
		shadowOf(main).clickMenuItem(R.id.item_refresh);
		waitFor(() -> badge(main) != null);
		// The two new invitations show only after refresh, making the badge read 2.
		assertEquals("2", badge(main).getText().toString());
	}

	/** The home screen, switched to my proposals with its menu. */
	private MainActivity_ openCalendar() throws Exception {
		// not a first start, so the invite-the-app dialog stays closed
		preferences().edit().countInviteDialog().put(0).apply();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, MainActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		// This item switches to the proposals section; its list is created asynchronously, so the
		// helper waits until it exists.
		shadowOf(main).clickMenuItem(R.id.item_section_proposals);
		waitFor(() -> main.findViewById(R.id.calendarEventList) != null);
		return main;
	}

	/** Noon, days from today. */
	private static Calendar inDays(int days) {
		// add() rolls over month and year ends, so days from the 31st of a month land in the next
		// one; noon keeps the time well inside the day.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private static String dayOf(Calendar day) {
		return String.valueOf(day.get(Calendar.DAY_OF_MONTH));
	}

	/** A row of the list as it reads: day and the user's part in the proposal. */
	private static String row(ListView list, int position) {
		View row = rowAt(list, position);
		// The title is trimmed, so a row reads as day, one space and role.
		return text(row, R.id.day_text) + " " + text(row, R.id.title_text).trim();
	}

	/** The invitations count in the action bar, or null while the item is hidden. */
	private static TextView badge(MainActivity_ main) {
		View count = main.findViewById(R.id.notification_count_text);
		// Returns null both when the count view isn't in the layout and when it's hidden, so
		// callers can wait for it to appear.
		return count != null && count.isShown() ? (TextView) count : null;
	}

	/** Moves the calendar with its arrows, years then months, from the month it shows to that of the given day. */
	private static void showMonth(View calendar, Calendar day) throws Exception {
		Calendar shown = Calendar.getInstance();
		// The month header is parsed in the default locale, so the pattern must match the header
		// text exactly.
		shown.setTime(new SimpleDateFormat("MMMM yyyy").parse(text(calendar, R.id.txt_month)));
		int years = day.get(Calendar.YEAR) - shown.get(Calendar.YEAR);
		int months = day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
		// Years first, then months: going from March of one year to January of the next is one
		// year forward and then two months back.
		for (int i = 0; i < Math.abs(years); i++) {
			calendar.findViewById(years < 0 ? R.id.btn_substract_year : R.id.btn_add_year).performClick();
		}
		for (int i = 0; i < Math.abs(months); i++) {
			calendar.findViewById(months < 0 ? R.id.btn_substract_month : R.id.btn_add_month).performClick();
		}
	}

	/** The numbers of the day cells shown, in order. */
	private static List<String> shownDays(View calendar) {
		List<String> days = new ArrayList<String>();
		ViewGroup weeks = (ViewGroup) calendar.findViewById(R.id.month_container);
		for (int w = 0; w < weeks.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) weeks.getChildAt(w);
			// Weeks that aren't visible are skipped, so a five-week month lists 35 cells and
			// indexes stay in step with the shown grid.
			for (int d = 0; week.getVisibility() == View.VISIBLE && d < week.getChildCount(); d++) {
				days.add(text(week.getChildAt(d), R.id.day_number));
			}
		}
		return days;
	}

	/** The cell of the given day, the calendar moved to its month. */
	private static View dayCell(View calendar, Calendar day) throws Exception {
		showMonth(calendar, day);
		// the grid's first days may belong to the month before: its days are counted from the 1st
		int index = shownDays(calendar).indexOf("1") + day.get(Calendar.DAY_OF_MONTH) - 1;
		ViewGroup weeks = (ViewGroup) calendar.findViewById(R.id.month_container);
		return ((ViewGroup) weeks.getChildAt(index / 7)).getChildAt(index % 7);
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling the main looper runs whatever the tap posted, such as showing a dialog, before
		// the test looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static int background(View cell) {
		// Assumes the day container's background is a ColorDrawable; any other background throws
		// ClassCastException here.
		return ((ColorDrawable) cell.findViewById(R.id.day_container).getBackground()).getColor();
	}
}
