/*
 * Robolectric tests for the followings screen, reached from the following counter on a profile. It
 * lists whom a user follows, pages by 20 with a trailing "load more" row, and can be narrowed to
 * the viewed user's sports. The followed helper creates the user, gives them running at level 2
 * when asked, and records the follow under a lock on server.state.
 */
package com.torrodex.sportmeeting.activities.profile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Test;

import backend.State;

public class UserFollowingsActivityTest extends AppTestCase {

	/** The followings screen, opened from the counter on the user's profile. */
	private static UserFollowingsActivity_ openFollowings(int userId) throws Exception {
		// Opens the list through the following counter, as a user would.
		return openFollowList(userId, R.id.followingCountText, UserFollowingsActivity_.class);
	}

	/**
	 * follower follows the new user; runs gives that user running at level 2.
	 */
	private State.User followed(State.User follower, String email, String name, boolean runs) {
		State.User user = addUser(email, name);
		synchronized (server.state) {
			if (runs) {
				State.UserSport sport = new State.UserSport();
				sport.level = 2;
				user.sports.put("running", sport);
			}
			server.state.follow(follower, user);
			return user;
		}
	}

	@Test
	public void seeWhomAUserFollows() throws Exception {
		// Job 44: See followings: UserFollowingsActivity: GET /followings/{id}, ...
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		// The signed-in user follows this user, who runs.
		State.User bo = followed(me, "bo@example.com", "Bo", true);
		// The second user follows someone who does not run.
		followed(bo, "dee@example.com", "Dee", false);
		synchronized (server.state) {
			State.UserSport running = new State.UserSport();
			running.level = 5;
			me.sports.put("running", running);
			// The viewed user already runs through the helper and gets tennis here, so the chooser
			// offers two sports.
			bo.sports.put("tennis", new State.UserSport());
			// The viewed user also follows the signed-in user, which makes two followings in the
			// order checked below.
			server.state.follow(bo, me);
		}

		UserFollowingsActivity_ followings = openFollowings(bo.id);
		ListView list = followList(followings);
		assertEquals("Sigue a 2 personas", text(followings, R.id.user_count));
		// Two rows plus the "load more" row.
		assertEquals(3, list.getCount()); // two rows and "load more"
		assertEquals("Dee Test", text(rowAt(list, 0), R.id.user_name_text));
		assertEquals("Ana Test", text(rowAt(list, 1), R.id.user_name_text));
		// The invite banner never shows on this list.
		assertEquals(View.GONE, followings.findViewById(R.id.invite_friends_view).getVisibility());

		// Bo's sports, Running first: only those he follows who run, with their level.
		chooseSport(followings, R.id.sport_icon, "running");
		// Only the signed-in user runs among the two, which leaves one row plus "load more".
		waitFor(() -> list.getCount() == 2);
		assertEquals("Ana Test", text(rowAt(list, 0), R.id.user_name_text));
		// The level shown is the signed-in user's running level of 5, not the helper's default of
		// 2.
		assertEquals("5", text(rowAt(list, 0), R.id.level_text));
		assertEquals("Following 1 person in Running", text(followings, R.id.user_count));
	}

	@Test
	public void moreFollowingsInASportComeAPageAtATime() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
		}
		for (int i = 0; i < 22; i++) {
			// All 22 followed users run, so the filter removes none of them.
			followed(me, "f" + i + "@example.com", "F" + i, true);
		}
		UserFollowingsActivity_ followings = openFollowings(me.id);
		ListView list = followList(followings);
		// The first page holds 20 of the 22, plus "load more".
		assertEquals(21, list.getCount()); // a page of 20 and "load more"

		chooseSport(followings, R.id.sport_icon, "running");
		// The header is the sign that the filtered reload has finished, since the row count stays
		// the same.
		waitFor(() -> text(followings, R.id.user_count).equals("Following 22 people in Running"));
		// The filtered list is paged too: 20 runners plus "load more".
		assertEquals(21, list.getCount());
		// Index 20 is the "load more" row.
		rowAt(list, 20).performClick();
		// The remaining two arrive, making 22 rows plus "load more".
		waitFor(() -> list.getCount() == 23);
		assertEquals("F21 Test", text(rowAt(list, 21), R.id.user_name_text));
	}
}
