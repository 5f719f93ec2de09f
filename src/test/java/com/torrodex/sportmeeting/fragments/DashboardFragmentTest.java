/*
 * Robolectric tests of the home screen's timeline: the updates, proposals and people tabs, their
 * filters, and the actions on their cards, run against a fake server whose data the tests seed
 * first. Each test signs in, fills server.state with users, statuses and proposals, then calls
 * openTimeline, which goes through the splash screen and waits for the first tab to load. The
 * helpers then find list rows by the text they show and click views inside them. A filter goes
 * through the filter activity, and its result is fed back between a pause and a resume of the
 * stored controller, so openTimeline must run before applyFilter.
 */
package com.torrodex.sportmeeting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.Consts;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.FacebookInviteFriendsActivity_;
import com.torrodex.sportmeeting.activities.MainActivity_;
import com.torrodex.sportmeeting.activities.SplashActivity_;
import com.torrodex.sportmeeting.activities.StatusUpdateDetailsActivity_;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineStatusUpdateActivity_;
import com.torrodex.sportmeeting.activities.timeline.TimelineFiltersActivity;
import com.torrodex.sportmeeting.activities.timeline.TimelineFiltersActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

/** A tall screen, so that a tab's cards are on it together. */
@Config(qualifiers = "h2000dp")
public class DashboardFragmentTest extends AppTestCase {

	/**
	 * The signed-in user, set at the start of each test. It is used to check the server's records
	 * (bounces, memberships) and to add items that belong to this user.
	 */
	private State.User me;
	/**
	 * Set only by openTimeline. applyFilter and the detail-result test pause and resume it around
	 * a delivered result, so they need openTimeline to have run first.
	 */
	private ActivityController<MainActivity_> controller;

	/**
	 * Adds a user through addUser, then gives it a gender and an empty UserSport for each sport
	 * name. A repeated sport name just replaces its entry in the sports map.
	 */
	private State.User user(String email, String name, String gender, String... sports) {
		State.User user = addUser(email, name);
		// Every test takes this lock before it touches the server's data, including changes made
		// after the user is created.
		synchronized (server.state) {
			user.gender = gender;
			for (String sport : sports) {
				user.sports.put(sport, new State.UserSport());
			}
		}
		return user;
	}

	/**
	 * Passes null as the third argument, and returns the proposal so the test can set its gender,
	 * levels or full flag before the screen loads it.
	 */
	private State.Proposal proposal(State.User owner, String sport, String text) {
		State.Proposal proposal = addProposal(owner, sport, null);
		proposal.text = text;
		return proposal;
	}

	/** The home screen as the splash opens it for a signed-in user, its timeline loaded. */
	private MainActivity_ openTimeline() throws Exception {
		// not a first start, so the invite-the-app dialog stays closed
		preferences().edit().countInviteDialog().put(0).apply();
		// The splash screen decides where a signed-in user goes, and it starts the next activity
		// asynchronously, so the test waits until one has been queued.
		SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Building the main activity from the splash's own intent gives it the same extras a real
		// start would. The controller is kept for the later pause and resume.
		controller = Robolectric.buildActivity(MainActivity_.class, nextStarted(splash)).setup();
		waitLoaded(controller.get());
		return controller.get();
	}

	/** Until the tab shown has loaded: it shows rows or its no-results layout. */
	private static void waitLoaded(Activity main) throws Exception {
		// Loading counts as done once the list shows a row or the current tab's empty layout is
		// visible. Right after a reload the old rows already pass this check, so callers that
		// expect new rows wait for the exact texts they want.
		waitFor(() -> {
			// The selected tab button picks which empty layout to watch. When neither the people
			// nor the proposals button is selected, the updates tab's layout is used, which is the
			// case on first open.
			int noResults = main.findViewById(R.id.peopleSelectionButton).isSelected() ? R.id.no_people_results_layout
					: main.findViewById(R.id.proposalsSelectionButton).isSelected() ? R.id.no_proposal_results_layout : R.id.no_status_results_layout;
			return !rows(main).isEmpty() || main.findViewById(noResults).isShown();
		});
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.timeline_list);
	}

	/** The cards and people rows the list shows, without its footer. */
	private static List<View> rows(Activity main) {
		List<View> rows = new ArrayList<View>();
		ListView list = list(main);
		// While the list is hidden behind an empty layout, its leftover children are ignored and
		// the result is empty.
		if (list.isShown()) {
			for (int i = 0; i < list.getChildCount(); i++) {
				// The footer is the only Button among the list's children, so skipping Buttons
				// leaves just the cards and people rows. getChildCount counts only the children
				// currently on screen, which is why the class asks for a tall screen.
				if (!(list.getChildAt(i) instanceof android.widget.Button)) {
					rows.add(list.getChildAt(i));
				}
			}
		}
		return rows;
	}

	private static void click(View root, int id) {
		// Throws NullPointerException if the id is not inside root, which fails the test at the
		// click.
		root.findViewById(id).performClick();
	}

	/** The card or row that shows the text. */
	private static View row(Activity main, String text) {
		// Returns the first on-screen row with a matching text. If none matches, the
		// AssertionError names the missing text.
		for (View row : rows(main)) {
			if (contains(row, text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static boolean contains(View view, String text) {
		// The text must match exactly and the view must be shown, so a hidden TextView with the
		// same words does not count and a longer text that merely contains it does not either.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		// Searches nested layouts depth-first, because a card's texts sit inside several view
		// groups.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gives one entry per visible row, in on-screen order, so the tests compare the whole ordered
	 * list and not just which items are there.
	 */
	private static List<String> texts(Activity main, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(main)) {
			texts.add(text(row, id));
		}
		return texts;
	}

	/**
	 * Clicking the tab button selects it before waitLoaded runs, so waitLoaded watches the new
	 * tab's empty layout.
	 */
	private void showTab(MainActivity_ main, int tab) throws Exception {
		main.findViewById(tab).performClick();
		waitLoaded(main);
	}

	/**
	 * A functional interface of its own, because the lambdas call helpers that throw checked
	 * exceptions, which Runnable or Consumer cannot declare.
	 */
	private interface Choices {
		void make(TimelineFiltersActivity_ filters) throws Exception;
	}

	/**
	 * Opens the filter screen from the timeline's menu, makes the choices there, applies them and
	 * comes back to the timeline, which reloads: its old rows may show until the new ones come.
	 */
	private TimelineFiltersActivity_ applyFilter(MainActivity_ main, Choices choices) throws Exception {
		// Clicking the menu item only queues the filter screen's start. Peeking reads the intent
		// without taking it off the queue.
		shadowOf(main).clickMenuItem(R.id.item_filter);
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		// The filter activity is built from the intent the main screen queued, so it gets whatever
		// extras the tab passed, such as filterType.
		TimelineFiltersActivity_ filters = Robolectric.buildActivity(TimelineFiltersActivity_.class, intent).setup().get();
		choices.make(filters);
		// The apply button must finish the filter screen. The assertion right after fails if the
		// choices kept it open.
		filters.findViewById(R.id.item_button).performClick();
		assertTrue(filters.isFinishing());
		// A result is delivered while the receiving activity is paused, and the activity resumes
		// afterwards. Following that order lets any reload that the result or the resume starts
		// actually run.
		controller.pause();
		shadowOf(main).receiveResult(intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
		controller.resume();
		waitLoaded(main);
		return filters;
	}

	@Test
	public void updatesTabShowsTheStatusesOfMySports() throws Exception {
		// Job 8: Timeline, updates tab: DashboardFragment / TimelineBlockView: GET /timeline/statuses, /timeline/sports/{s}/statuses
		me = signInPlaying("running", "cycling");
		// This user plays only running but posts in three sports. The expected list below then
		// shows that the updates follow the signed-in user's sports and not the author's.
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		addStatus(ana, "cycling", "Rode 50 km", "PUBLIC", 0);
		addStatus(ana, "swimming", "Swam 1 km", "PUBLIC", 0);

		MainActivity_ main = openTimeline();

		assertTrue(main.findViewById(R.id.updatesSelectionButton).isSelected());
		// Newest first, since the cycling status was added after the running one. The swimming
		// status is missing because the signed-in user plays only running and cycling.
		assertEquals(Arrays.asList("Rode 50 km", "Ran 10 km"), texts(main, R.id.timeline_text));
		assertEquals("Ana Test", text(row(main, "Ran 10 km"), R.id.user_name_text));

		// the sport alone filters the updates
		applyFilter(main, filters -> chooseSport(filters, R.id.timeline_filter_sport, "running"));
		// Waited for, because the old two rows satisfy waitLoaded before the filtered page
		// arrives.
		waitFor(() -> Arrays.asList("Ran 10 km").equals(texts(main, R.id.timeline_text)));
		// The sport label at the top shows the chosen sport in capitals.
		assertEquals("RUNNING", text(main.getWindow().getDecorView(), R.id.sport_selection_label));
	}

	@Test
	public void sportButtonInTheActionBarScopesTheTimeline() throws Exception {
		// Job 51: Action-bar sport chooser, on the timeline
		me = signInPlaying("running", "cycling");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running", "cycling");
		addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		addStatus(ana, "cycling", "Rode 50 km", "PUBLIC", 0);
		MainActivity_ main = openTimeline();

		// Choosing a sport from the action-bar icon narrows the list to that sport's updates,
		// without going through the filter screen.
		chooseSport(main, R.id.sport_icon, "cycling");
		waitFor(() -> Arrays.asList("Rode 50 km").equals(texts(main, R.id.timeline_text)));
		assertEquals("CYCLING", text(main.getWindow().getDecorView(), R.id.sport_selection_label));

		// and back to all sports
		main.findViewById(R.id.sport_icon).performClick();
		// The sport dialog is found by its tag. Select-all drops the scope, so both statuses come
		// back in newest-first order.
		shownDialog(main, "sportDialog").findViewById(R.id.select_all_button).performClick();
		waitFor(() -> Arrays.asList("Rode 50 km", "Ran 10 km").equals(texts(main, R.id.timeline_text)));
	}

	/**
	 * This qualifier overrides the class's tall screen, so only part of the 21 cards fits and the
	 * list has to scroll to reach its end.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void timelineLoadsTheNextPageNearTheEndAndThenSaysThereIsNoMore() throws Exception {
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		for (int i = 1; i <= 21; i++) {
			addStatus(ana, "running", "Run " + i, "PUBLIC", 0);
		}
		MainActivity_ main = openTimeline();
		ListView list = list(main);
		// The first page holds 20 of the 21 statuses, and the adapter counts the footer as one
		// more item: 20 + 1.
		assertEquals(20 + 1, list.getAdapter().getCount());

		// scrolling to the second-to-last card asks for page 1, and the new second-to-last for page
		// 2, which is empty: the footer at the end says so
		list.setSelection(18);
		// Index 18 is the second-to-last of the 20 cards (indices 0 to 19). Selecting it loads the
		// next page, which adds the 21st status: 21 cards plus the footer make 22.
		waitFor(() -> list.getAdapter().getCount() == 21 + 1);
		// Index 21 is the footer now. Selecting it brings the last cards on screen, which asks for
		// the following page; that page is empty.
		list.setSelection(21);
		waitFor(() -> {
			View footer = list.getChildAt(list.getChildCount() - 1);
			return footer instanceof Button && footer.isShown() && ((Button) footer).getText().toString().equals(string(R.string.timeline_no_results));
		});
		// The empty page adds nothing, so the count stays at 21 cards plus the footer. The oldest
		// status, the last card, is among the visible children.
		assertEquals(21 + 1, list.getAdapter().getCount());
		assertTrue(contains(list, "Run 1"));
	}

	@Test
	public void emptyTabsShowTheirNoResultsLayoutsAndAFailedLoadSaysSo() throws Exception {
		// With no other users and no items, every tab loads empty.
		me = signInPlaying("running");
		MainActivity_ main = openTimeline();
		assertTrue(main.findViewById(R.id.no_status_results_layout).isShown());
		assertEquals(string(R.string.timeline_no_status_results_text_other), text(main.getWindow().getDecorView(), R.id.no_status_results_text));

		showTab(main, R.id.proposalsSelectionButton);
		assertTrue(main.findViewById(R.id.no_proposal_results_layout).isShown());
		// Switching tabs also hides the previous tab's empty layout.
		assertFalse(main.findViewById(R.id.no_status_results_layout).isShown());

		// with no sport chosen, "create a proposal" opens the form without one
		click(main.getWindow().getDecorView(), R.id.createNewProposal);
		Intent next = nextStarted(main);
		assertEquals(NewTimelineProposalActivity_.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("sport"));

		// a tab that loads while the server is away says so
		server.stop();
		main.findViewById(R.id.peopleSelectionButton).performClick();
		waitFor(() -> string(R.string.network_error).equals(latestToastText()));
	}

	@Test
	public void proposalsTabShowsProposalsAndTheFilterSearchesThem() throws Exception {
		// Job 9: Timeline, proposals tab and proposal search: GET /timeline/proposals, GET /proposals?sportName&gender&...&page
		me = signInPlaying("running", "cycling");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running", "cycling");
		// Three running proposals that differ only in gender and level, so each filter choice
		// below rules out exactly one of them.
		State.Proposal womenEasy = proposal(ana, "running", "Women's easy run");
		womenEasy.gender = "FEMALE";
		womenEasy.levels.add(2);
		State.Proposal menEasy = proposal(ana, "running", "Men's easy run");
		menEasy.gender = "MALE";
		menEasy.levels.add(2);
		State.Proposal womenFast = proposal(ana, "running", "Women's fast run");
		womenFast.gender = "FEMALE";
		womenFast.levels.add(4);
		proposal(ana, "cycling", "Ride to the lake");
		// A status in the same sport, which the proposals tab must not show.
		addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);

		MainActivity_ main = openTimeline();
		showTab(main, R.id.proposalsSelectionButton);
		// Newest first. The status is absent, and the cycling proposal is included because the
		// signed-in user plays cycling.
		assertEquals(Arrays.asList("Ride to the lake", "Women's fast run", "Men's easy run", "Women's easy run"), texts(main, R.id.subtitle_text));

		// Before any filter is applied, the menu's filter icon is the off drawable.
		assertEquals(R.drawable.filter_off_button, shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.item_filter).getIcon()).getCreatedFromResId());
		TimelineFiltersActivity_ filters = applyFilter(main, choices -> {
			chooseSport(choices, R.id.timeline_filter_sport, "running");
			click(choices.getWindow().getDecorView(), R.id.gender_selection_female);
			click(choices.getWindow().getDecorView(), R.id.level_2);
		});
		// The filter screen was told which tab opened it. The proposals tab passes
		// PROPOSAL_FILTER, and the people tab test checks PEOPLE_FILTER.
		assertEquals(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER, filters.getIntent().getSerializableExtra("filterType"));
		assertTrue(main.findViewById(R.id.proposalsSelectionButton).isSelected());
		// the menu is rebuilt when the unread counts come, with the icon of an applied filter
		waitFor(() -> shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.item_filter).getIcon()).getCreatedFromResId() == R.drawable.filter_on_button);
		// Running, female and level 2 leave one proposal: the men's run fails the gender choice,
		// the fast run has level 4, and the ride is cycling.
		waitFor(() -> Arrays.asList("Women's easy run").equals(texts(main, R.id.subtitle_text)));
	}

	@Test
	public void peopleTabShowsPeopleOfMySportsAndTheFilterSearchesThem() throws Exception {
		// Job 10: Timeline, people tab and people search by sport, gender, place: GET /timeline/users, /timeline/sports/{s}/users, /users/by-sport
		me = signInPlaying("running");
		// Two women and a man who run, and a swimmer. The signed-in user and the swimmer never
		// appear in the running-only people list.
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.User eva = user("eva@example.com", "Eva", "FEMALE", "running");
		user("bob@example.com", "Bob", "MALE", "running");
		user("sam@example.com", "Sam", "MALE", "swimming");
		// The places and level are changed on the existing UserSport entries, so the lock is held
		// as for any other change to the server's data.
		synchronized (server.state) {
			State.Place california = new State.Place();
			california.provinceId = 4;
			ana.sports.get("running").places.add(california);
			ana.sports.get("running").level = 3;
			State.Place newYork = new State.Place();
			newYork.provinceId = 5;
			eva.sports.get("running").places.add(newYork);
		}

		MainActivity_ main = openTimeline();
		showTab(main, R.id.peopleSelectionButton);
		// People are listed in the order they were added. Nobody who only swims appears.
		assertEquals(Arrays.asList("Ana Test", "Eva Test", "Bob Test"), texts(main, R.id.user_name_text));

		TimelineFiltersActivity_ filters = applyFilter(main, choices -> {
			chooseSport(choices, R.id.timeline_filter_sport, "running");
			click(choices.getWindow().getDecorView(), R.id.gender_selection_female);
			pickPlace(choices, R.id.location_province, "California");
		});
		assertEquals(TimelineFiltersActivity.FILTER_TYPE.PEOPLE_FILTER, filters.getIntent().getSerializableExtra("filterType"));
		// The female choice removes the man, and the province choice removes the woman whose only
		// place is in another province.
		waitFor(() -> Arrays.asList("Ana Test").equals(texts(main, R.id.user_name_text)));
		// The row shows the level that was set on the matching person's running entry.
		assertEquals("3", text(row(main, "Ana Test"), R.id.level_text));
	}

	@Test
	public void bounceRepostsAStatusFromItsCard() throws Exception {
		// Job 12: Bounce (re-post) an item: timeline cards, status and proposal detail menus: POST /timeline/{id}/bounce
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.Status status = addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		MainActivity_ main = openTimeline();

		click(row(main, "Ran 10 km"), R.id.bounce_button);
		waitFor(() -> string(R.string.status_update_detail_bounce_success).equals(latestToastText()));
		synchronized (server.state) {
			// Exactly one bounce is recorded, by the signed-in user, of the clicked status.
			assertEquals(1, server.state.bounces.size());
			assertEquals(me.id, server.state.bounces.get(0).userId);
			assertEquals(status.id, server.state.bounces.get(0).timelineId);
		}
		// the tab reloads: the card now tells that I bounced it, and can't be bounced again
		waitFor(() -> !row(main, "Ran 10 km").findViewById(R.id.bounce_button).isEnabled());
		assertEquals(string(R.string.timeline_bounce_by_you), text(row(main, "Ran 10 km"), R.id.bounce_subtitle_text));
	}

	@Test
	public void bounceTheServerRefusesOrCannotReachShowsAnError() throws Exception {
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		// A status of the signed-in user's own, so the server refuses to bounce it.
		addStatus(me, "running", "My own run", "PUBLIC", 0);
		addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		MainActivity_ main = openTimeline();

		// one's own items can't be bounced: the server answers 409
		click(row(main, "My own run"), R.id.bounce_button);
		waitFor(() -> string(R.string.proposal_detail_bounce_error).equals(latestToastText()));

		server.stop();
		click(row(main, "Ran 10 km"), R.id.bounce_button);
		waitFor(() -> string(R.string.network_error).equals(latestToastText()));
		// Neither the refused bounce nor the one sent to the stopped server left a record.
		synchronized (server.state) {
			assertTrue(server.state.bounces.isEmpty());
		}
	}

	@Test
	public void shareSendsTheItemsShortUrlToTheChooser() throws Exception {
		// Job 13: Share an item by short URL: cards and detail menus: POST /shortener/{status|proposal}/{id}
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.Proposal proposal = proposal(ana, "running", "Easy run");
		MainActivity_ main = openTimeline();
		showTab(main, R.id.proposalsSelectionButton);

		// The share button first asks the server for a short URL, then starts the chooser, which
		// is why the test waits for a started activity.
		click(row(main, "Easy run"), R.id.share_button);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(string(R.string.shared_proposal_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String shortUrl;
		synchronized (server.state) {
			// The server stored one code for the proposal's long URL. The short URL is that code
			// appended to the server's base URL.
			assertEquals(1, server.state.shortUrls.size());
			String code = server.state.shortUrls.keySet().iterator().next();
			assertEquals("https://app.example/proposal/" + proposal.id, server.state.shortUrls.get(code));
			shortUrl = server.state.baseUrl + "/s/" + code;
		}
		// The shared text is the short URL, a space, the proposal's text, a space, the landing
		// URL, then " | " and the shared_text string.
		assertEquals(shortUrl + " Easy run " + Consts.LANDING_SHARE_URL + " | " + string(R.string.shared_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithoutAShortUrlFallsBackToTheLongOne() throws Exception {
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.Status status = addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		MainActivity_ main = openTimeline();

		// With the server stopped, no short URL can be made, so sharing still starts the chooser
		// but with the status's long URL.
		server.stop();
		click(row(main, "Ran 10 km"), R.id.share_button);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = nextStarted(main);
		assertEquals(string(R.string.shared_update_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the start is checked: the long URL followed by the status text. The rest of the
		// text is left to the test above.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://share.example/status/" + status.id + " Ran 10 km "));
	}

	@Test
	public void cardsOpenTheProposalTheStatusAndTheProfile() throws Exception {
		// Job 14: Open a proposal, status or profile from the timeline
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.Status status = addStatus(ana, "running", "Ran 10 km", "PUBLIC", 0);
		State.Proposal proposal = proposal(ana, "running", "Easy run");
		MainActivity_ main = openTimeline();

		// Tapping a status card opens its detail for a result. The id is passed as a Long, and
		// request code 900 is the one the result comes back with.
		click(row(main, "Ran 10 km"), R.id.timeline_layout);
		ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(StatusUpdateDetailsActivity_.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(Long.valueOf(status.id), detail.intent.getExtras().get("statusUpdateId"));
		assertEquals(900, detail.requestCode);

		// The avatar opens the author's profile as a plain start, with the user id as an Integer
		// extra.
		click(row(main, "Ran 10 km"), R.id.avatar_image);
		Intent profile = nextStarted(main);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(Integer.valueOf(ana.id), profile.getExtras().get("userId"));

		showTab(main, R.id.proposalsSelectionButton);
		// Proposal cards open their detail from the subtitle, with request code 700 and a Long
		// proposal id.
		click(row(main, "Easy run"), R.id.subtitle_text);
		detail = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ProposalDetailActivity_.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(Long.valueOf(proposal.id), detail.intent.getExtras().get("proposalId"));
		assertEquals(700, detail.requestCode);

		// the detail changed something: back on the timeline, the tab loads again
		proposal(ana, "running", "Long run");
		controller.pause();
		shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("reloadTimeline", true));
		controller.resume();
		// Waits for exactly two rows, because the one old row already satisfies a plain load
		// check.
		waitFor(() -> rows(main).size() == 2);
		assertEquals(Arrays.asList("Long run", "Easy run"), texts(main, R.id.subtitle_text));
	}

	@Test
	public void bottomMenuOpensTheCreationScreens() throws Exception {
		// Job 15: Create a proposal, status or photo from the bottom menu (MenuView)
		me = signInPlaying("running");
		MainActivity_ main = openTimeline();
		View menu = main.findViewById(R.id.menu_view);
		assertTrue(menu.isShown());

		click(menu, R.id.create_status_update_button);
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		// The button with this id opens the proposal form. With no sport chosen yet, the sport
		// extra is absent.
		assertEquals(NewTimelineProposalActivity_.class.getName(), next.intent.getComponent().getClassName());
		assertNull(next.intent.getStringExtra("sport"));
		assertEquals(1200, next.requestCode);

		click(menu, R.id.send_update_button);
		next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NewTimelineStatusUpdateActivity_.class.getName(), next.intent.getComponent().getClassName());
		// The default passed here is true, so false comes back only if the extra was set to false.
		assertFalse(next.intent.getBooleanExtra("openPhotoCapture", true));
		assertEquals(1000, next.requestCode);

		// with a sport chosen, the screens open for it
		applyFilter(main, filters -> chooseSport(filters, R.id.timeline_filter_sport, "running"));
		click(menu, R.id.upload_picture_button);
		next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NewTimelineStatusUpdateActivity_.class.getName(), next.intent.getComponent().getClassName());
		// The default passed here is false, so true proves the extra was set. The status form
		// takes the sport as sportId, while the proposal form below takes it as sport.
		assertTrue(next.intent.getBooleanExtra("openPhotoCapture", false));
		assertEquals("running", next.intent.getStringExtra("sportId"));
		assertEquals(1000, next.requestCode);
		click(menu, R.id.create_status_update_button);
		assertEquals("running", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("sport"));
	}

	@Test
	public void signUpToAProposalFromItsCard() throws Exception {
		// Job 16: Sign up to a proposal from its card (adding the sport first if needed): POST /proposals/{id}/pending-requests
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running", "cycling");
		State.Proposal run = proposal(ana, "running", "Easy run");
		proposal(ana, "cycling", "Ride to the lake");
		synchronized (server.state) {
			me.following.add(ana.id);
		}
		MainActivity_ main = openTimeline();
		showTab(main, R.id.proposalsSelectionButton);

		click(row(main, "Easy run"), R.id.sign_in_button);
		// The success toast fills the {owner} placeholder in the string with the owner's name.
		waitFor(() -> string(R.string.proposal_accept_message).replace("{owner}", "Ana").equals(latestToastText()));
		synchronized (server.state) {
			// The server records the signed-in user as a pending member of that proposal.
			assertEquals(State.Proposal.PENDING, run.members.get(me.id).state);
		}
		// the tab reloads: the card no longer offers to sign up
		waitFor(() -> !row(main, "Easy run").findViewById(R.id.sign_in_button).isShown());

		// a sport I don't have: the app offers to add it first
		click(row(main, "Ride to the lake"), R.id.sign_in_button);
		// The dialog is posted to the main looper. Idling the looper shows it before
		// getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.must_include_this_sport_title), text(dialog.getWindow().getDecorView(), R.id.title_text));
		dialog.findViewById(R.id.accept_button).performClick();
		ShadowActivity.IntentForResult addSport = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AddSportActivity_.class.getName(), addSport.intent.getComponent().getClassName());
		assertEquals("cycling", addSport.intent.getStringExtra("sportId"));
		// Accepting the dialog opens the add-sport screen for the proposal's sport, with request
		// code 1300.
		assertEquals(1300, addSport.requestCode);
	}

	@Test
	public void signUpTheServerRefusesShowsWhy() throws Exception {
		me = signInPlaying("running");
		State.User ana = user("ana@example.com", "Ana", "FEMALE", "running");
		State.Proposal full = proposal(ana, "running", "Full run");
		full.markedFull = true;
		State.Proposal turnedDown = proposal(ana, "running", "Run I was turned down for");
		synchronized (server.state) {
			// An existing membership with state REJECTED, so the server turns down a new request.
			turnedDown.members.put(me.id, new State.Member(State.Proposal.REJECTED, null, server.state.now()));
		}
		MainActivity_ main = openTimeline();
		showTab(main, R.id.proposalsSelectionButton);

		// 412: the proposal is full
		click(row(main, "Full run"), R.id.sign_in_button);
		waitFor(() -> string(R.string.proposal_detail_full).equals(latestToastText()));
		// 403: the owner turned me down
		click(row(main, "Run I was turned down for"), R.id.sign_in_button);
		waitFor(() -> string(R.string.user_blocked).equals(latestToastText()));
		synchronized (server.state) {
			// Both refusals leave the server unchanged: the full proposal gains no member, and the
			// rejected membership stays as it was.
			assertNull(full.members.get(me.id));
			assertEquals(State.Proposal.REJECTED, turnedDown.members.get(me.id).state);
		}
	}

	@Test
	public void peopleTabInvitesFriendsByWhatsappOrFacebook() throws Exception {
		// Job 17: Invite friends to the app (WhatsApp / Facebook banner or dialog): TimelineBlockView, followers and followings screens
		me = signInPlaying("running");
		user("ana@example.com", "Ana", "FEMALE", "running");
		MainActivity_ main = openTimeline();
		View banner = main.findViewById(R.id.invite_friends_view);
		// The invite banner shows only on the people tab.
		assertFalse(banner.isShown());
		showTab(main, R.id.peopleSelectionButton);
		assertTrue(banner.isShown());

		// The banner's button opens the invite dialog rather than starting an invitation directly.
		// The dialog then offers both ways to invite.
		click(banner, R.id.invite_facebook_button);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.invite_dialog_title), text(dialog.getWindow().getDecorView(), R.id.title_text));
		dialog.findViewById(R.id.whatsapp_button).performClick();
		Intent whatsapp = nextStarted(main);
		assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
		// The send intent is aimed at the messaging app's package, with the app's share text, a
		// space and the landing URL.
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals(string(R.string.whatsapp_share_app_text) + " " + Consts.LANDING_SHARE_URL, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		click(banner, R.id.invite_facebook_button);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.facebook_button).performClick();
		assertEquals(FacebookInviteFriendsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());

		// "no thanks" hides the banner for good
		click(banner, R.id.no_thanks_button);
		assertFalse(banner.isShown());
		// The choice is stored in preferences, so after switching to another tab and back to the
		// people tab the banner stays hidden.
		assertTrue(preferences().peopleInviteFriendsViewCancelled().get());
		showTab(main, R.id.updatesSelectionButton);
		showTab(main, R.id.peopleSelectionButton);
		assertFalse(banner.isShown());
	}

	@Test
	public void noPeopleOffersToInviteFriends() throws Exception {
		me = signInPlaying("running");
		MainActivity_ main = openTimeline();
		showTab(main, R.id.peopleSelectionButton);
		assertTrue(main.findViewById(R.id.no_people_results_layout).isShown());

		// the invite dialog opens, and the Facebook invitation with it
		click(main.getWindow().getDecorView(), R.id.invitePeopleFromNoResults);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(string(R.string.invite_dialog_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
		assertEquals(FacebookInviteFriendsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
