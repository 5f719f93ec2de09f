package com.torrodex.sportmeeting.activities.profile;

import static com.torrodex.sportmeeting.activities.profile.UserFollowersActivityTest.chooseSport;
import static com.torrodex.sportmeeting.activities.profile.UserFollowersActivityTest.list;
import static com.torrodex.sportmeeting.activities.profile.UserFollowersActivityTest.rowText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class UserFollowingsActivityTest extends AppTestCase {

	/** The followings screen, opened from the counter on the user's profile. */
	private UserFollowingsActivity_ openFollowings(int userId) throws Exception {
		Intent intent = UserProfileActivity_.intent(RuntimeEnvironment.getApplication()).userId(userId).get();
		UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class, intent).setup().get();
		waitFor(() -> ((TextView) profile.findViewById(R.id.user_name_text)).length() > 0);
		profile.findViewById(R.id.followingCountText).performClick();
		Intent next = nextStarted(profile);
		assertEquals(UserFollowingsActivity_.class.getName(), next.getComponent().getClassName());
		UserFollowingsActivity_ followings = Robolectric.buildActivity(UserFollowingsActivity_.class, next).setup().get();
		waitFor(() -> list(followings).getCount() > 0);
		return followings;
	}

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
		// Job 44: See followings (UserFollowingsActivity: GET /followings/{id} ...)
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		State.User bo = followed(me, "bo@example.com", "Bo", true);
		followed(bo, "dee@example.com", "Dee", false);
		synchronized (server.state) {
			State.UserSport running = new State.UserSport();
			running.level = 5;
			me.sports.put("running", running);
			bo.sports.put("tennis", new State.UserSport());
			server.state.follow(bo, me);
		}

		UserFollowingsActivity_ followings = openFollowings(bo.id);
		assertEquals("Sigue a 2 personas", ((TextView) followings.findViewById(R.id.user_count)).getText().toString());
		assertEquals(3, list(followings).getCount()); // two rows and "load more"
		assertEquals("Dee Test", rowText(followings, 0, R.id.user_name_text));
		assertEquals("Ana Test", rowText(followings, 1, R.id.user_name_text));
		assertEquals(View.GONE, followings.findViewById(R.id.invite_friends_view).getVisibility());

		// Bo's sports, Running first: only those he follows who run, with their level.
		chooseSport(followings, 0);
		waitFor(() -> list(followings).getCount() == 2);
		assertEquals("Ana Test", rowText(followings, 0, R.id.user_name_text));
		assertEquals("5", rowText(followings, 0, R.id.level_text));
		assertEquals("Following 1 person in Running", ((TextView) followings.findViewById(R.id.user_count)).getText().toString());
	}

	@Test
	public void moreFollowingsInASportComeAPageAtATime() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
		}
		for (int i = 0; i < 22; i++) {
			followed(me, "f" + i + "@example.com", "F" + i, true);
		}
		UserFollowingsActivity_ followings = openFollowings(me.id);
		assertEquals(21, list(followings).getCount()); // a page of 20 and "load more"

		chooseSport(followings, 0);
		waitFor(() -> ((TextView) followings.findViewById(R.id.user_count)).getText().toString().equals("Following 22 people in Running"));
		assertEquals(21, list(followings).getCount());
		ListView listView = (ListView) followings.findViewById(R.id.followListView);
		listView.getAdapter().getView(20, null, listView).performClick();
		waitFor(() -> list(followings).getCount() == 23);
		assertEquals("F21 Test", rowText(followings, 21, R.id.user_name_text));
	}
}
