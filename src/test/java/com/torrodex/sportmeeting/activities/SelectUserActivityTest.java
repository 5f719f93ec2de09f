/*
 * Tests the user picker behind "new conversation". Typing into the search field starts a request
 * to the test server only after a one-second pause, so each search advances the scheduler past
 * that pause. Results fill a list that ends with an extra load-more row, and an empty answer shows
 * a "no users" text instead of the list. The first test follows the picked user back to the main
 * screen, which opens a conversation with that user. The second covers the three-letter minimum,
 * the empty answer, and paging.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.messages.ConversationDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

public class SelectUserActivityTest extends AppTestCase {

	private static SelectUserActivity_ open() {
		// Opens the picker on its own, with the intent built by the generated intent builder,
		// without going through the main screen.
		return Robolectric.buildActivity(SelectUserActivity_.class, SelectUserActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
	}

	/** Types into the search field and lets the one-second pause pass. */
	private static void search(SelectUserActivity_ screen, String text) {
		((EditText) screen.findViewById(R.id.searchText)).setText(text);
		// Moves Robolectric's scheduler on by a second so the delayed search actually fires.
		runDelayed(1000);
	}

	private static String name(ListView list, int position) {
		return text(list.getChildAt(position), R.id.item_text);
	}

	@Test
	public void newConversationPicksAUserByName() throws Exception {
		// Job 55: Find a user by name to pick: SelectUserActivity: GET /users/by-name
		signIn("me@example.com", "Me");
		State.User ana;
		synchronized (server.state) {
			// Users are added straight to the server's state under its lock, since the server
			// thread reads it.
			ana = server.state.addUser("ana@example.com", "secret", "Ana", "López", "FEMALE");
			server.state.addUser("anabel@example.com", "secret", "Anabel", "Ruiz", "FEMALE");
		}
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.item_section_messages);
		shadowOf(main).clickMenuItem(R.id.item_new_conversation);
		ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectUserActivity_.class.getName(), select.intent.getComponent().getClassName());

		SelectUserActivity_ screen = Robolectric.buildActivity(SelectUserActivity_.class, select.intent).setup().get();
		// a space and an accent in the name
		search(screen, "Ana Ló");
		ListView list = (ListView) screen.findViewById(R.id.user_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// One user plus the trailing load-more row.
		assertEquals(1 + 1, list.getAdapter().getCount());
		// Creates the row views so getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals("Ana López", name(list, 0));
		list.getChildAt(0).findViewById(R.id.root_view).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// The picked user travels back to the main screen in the picker's result intent.
		shadowOf(main).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		Intent conversation = nextStarted(main);
		assertEquals(ConversationDetailActivity_.class.getName(), conversation.getComponent().getClassName());
		assertEquals(ana.id, conversation.getIntExtra("userId", 0));
		assertEquals("Ana", conversation.getStringExtra("userName"));
	}

	@Test
	public void searchNeedsThreeLettersShowsNoUsersAndPagesOnKeepingWhatItFound() throws Exception {
		signIn("me@example.com", "Me");
		synchronized (server.state) {
			// Twenty-five users, N10 to N34; with two-digit numbers their names sort in numeric
			// order.
			for (int i = 10; i < 35; i++) {
				server.state.addUser("runner" + i + "@example.com", "secret", "Runner", "N" + i, "MALE");
			}
		}
		SelectUserActivity_ screen = open();
		ListView list = (ListView) screen.findViewById(R.id.user_list);
		TextView noUsers = (TextView) screen.findViewById(R.id.no_users_text);

		// Trimmed, " ru " is only two letters, so no search runs; the extra second confirms that
		// nothing fires late and both views stay hidden.
		search(screen, " ru ");
		runDelayed(1000);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, noUsers.getVisibility());

		// An empty answer shows the no-users text and keeps the list hidden.
		search(screen, "nobody");
		waitFor(() -> noUsers.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// a page of 20, then the load-more row brings the other 5 below them
		search(screen, "runner");
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The first page holds 20 users, plus the load-more row, which is 21.
		assertEquals(21, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertEquals("Runner N10", name(list, 0));
		// Position 20 is the load-more row; clicking it asks for the next page, again after the
		// pause.
		list.getAdapter().getView(20, null, list).performClick();
		runDelayed(1000);
		// 25 users plus the load-more row is 26.
		waitFor(() -> list.getAdapter().getCount() == 26);
		// Position 24 is the 25th user, and the last one, N34.
		assertEquals("Runner N34", text(list.getAdapter().getView(24, null, list), R.id.item_text));
		assertEquals(View.GONE, noUsers.getVisibility());

		// a third page comes back empty: the 25 found stay
		list.getAdapter().getView(25, null, list).performClick();
		runDelayed(1000);
		waitFor(() -> true);
		assertEquals(26, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, noUsers.getVisibility());
	}
}
