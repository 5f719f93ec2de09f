/*
 * Robolectric tests for the followers screen, which is reached from the followers counter on a
 * profile. It lists followers a page at a time with a trailing "load more" row, can be narrowed to
 * one of the profile user's sports, and shows an invite banner on the user's own list. The
 * followers are created through the follower helper, which adds the user, an optional sport and
 * the follow relation in the test backend. The tests also cover the row follow buttons, opening a
 * profile and the sport passed in from a profile.
 */
package com.torrodex.sportmeeting.activities.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.FacebookInviteFriendsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.State;

public class UserFollowersActivityTest extends AppTestCase {

	/** The followers screen, opened from the counter on the user's profile. */
	private static UserFollowersActivity_ openFollowers(int userId) throws Exception {
		// Opens the list the way a user would, through the counter on the profile.
		return openFollowList(userId, R.id.followersCountText, UserFollowersActivity_.class);
	}

	/**
	 * The new user follows followed, which is the order server.state.follow takes.
	 */
	private State.User follower(State.User followed, String email, String name, String sportId) {
		State.User user = addUser(email, name);
		if (sportId != null) {
			// Only followers given a sport appear when the list is narrowed to that sport; the
			// level and location shown in those rows come from this call.
			addSport(user, sportId, 4, 2, 201);
		}
		synchronized (server.state) {
			server.state.follow(user, followed);
		}
		return user;
	}

	@Test
	public void seeMyFollowersAllOrPerSport() throws Exception {
		// Job 43: See followers (all or per sport, paged): UserFollowersActivity: GET /followers/{id}, .../total-by-sport, .../sports/{s}
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			// The sport chooser offers the profile user's own sports.
			me.sports.put("running", new State.UserSport());
			me.sports.put("tennis", new State.UserSport());
		}
		State.User bo = follower(me, "bo@example.com", "Bo", "running");
		follower(me, "cy@example.com", "Cy", null);

		UserFollowersActivity_ followers = openFollowers(me.id);
		ListView list = followList(followers);
		assertEquals("2 seguidores", text(followers, R.id.user_count));
		// Every page ends with a "load more" row, so the count is one more than the number of
		// followers.
		assertEquals(3, list.getCount()); // two rows and "load more"
		assertEquals("Bo Test", text(rowAt(list, 0), R.id.user_name_text));
		assertEquals("Cy Test", text(rowAt(list, 1), R.id.user_name_text));
		// The invite banner is shown because this is the signed-in user's own list.
		assertEquals(View.VISIBLE, followers.findViewById(R.id.invite_friends_view).getVisibility());

		chooseSport(followers, R.id.sport_icon, "running");
		// Narrowed to running, only the follower who runs remains, plus the "load more" row.
		waitFor(() -> list.getCount() == 2);
		assertEquals("Bo Test", text(rowAt(list, 0), R.id.user_name_text));
		assertEquals("4", text(rowAt(list, 0), R.id.level_text));
		assertEquals("Barcelona", text(rowAt(list, 0), R.id.location_text));
		// The count header changes wording when a sport is chosen.
		assertEquals("1 follower in Running", text(followers, R.id.user_count));

		// A row opens that user's profile.
		list.performItemClick(rowAt(list, 0), 0, 0);
		Intent profile = nextStarted(followers);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		// A row opens that user's profile through the userId extra.
		assertEquals(bo.id, profile.getIntExtra("userId", 0));
	}

	@Test
	public void aRowsButtonFollowsAndUnfollowsAndSaysWhenItCannot() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		// The signed-in user does not follow these followers back, so their buttons start as
		// "Seguir".
		State.User bo = follower(me, "bo@example.com", "Bo", null);
		State.User cy = follower(me, "cy@example.com", "Cy", null);
		UserFollowersActivity_ followers = openFollowers(me.id);
		ListView list = followList(followers);
		TextView boButton = (TextView) rowAt(list, 0).findViewById(R.id.follow_button);
		assertEquals("Seguir", boButton.getText().toString());

		boButton.performClick();
		// The label flips only after the server answered.
		waitFor(() -> boButton.getText().toString().equals("Dejar de seguir"));
		synchronized (server.state) {
			assertEquals(true, me.following.contains(bo.id));
		}
		boButton.performClick();
		waitFor(() -> boButton.getText().toString().equals("Seguir"));
		synchronized (server.state) {
			assertEquals(false, me.following.contains(bo.id));
		}

		// Cy has left the backend: following answers 404.
		TextView cyButton = (TextView) rowAt(list, 1).findViewById(R.id.follow_button);
		synchronized (server.state) {
			// Removing the user makes the follow request answer 404.
			server.state.users.remove(cy.id);
		}
		cyButton.performClick();
		waitFor(() -> followers.getString(R.string.follow_error).equals(latestToastText()));
		// After the failed follow, the label still offers following.
		assertEquals("Seguir", cyButton.getText().toString());
	}

	@Test
	public void openedFromAProfileShowingOneSportCountsThatSportsFollowers() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
		}
		follower(me, "bo@example.com", "Bo", "running");
		follower(me, "cy@example.com", "Cy", "running");
		follower(me, "dee@example.com", "Dee", null);
		UserProfileActivity_ profile = openProfile(me.id);
		chooseSport(profile, R.id.sport_icon, "running");
		// The sport chosen on the profile goes to the followers screen as the sportId extra.
		profile.findViewById(R.id.followersCountText).performClick();
		Intent next = nextStarted(profile);
		assertEquals("running", next.getStringExtra("sportId"));

		UserFollowersActivity_ followers = Robolectric.buildActivity(UserFollowersActivity_.class, next).setup().get();
		// Two running followers plus "load more" make 3 rows; the follower with no sport is left
		// out from the start.
		waitFor(() -> followList(followers).getCount() == 3);
		waitFor(() -> text(followers, R.id.user_count).equals("2 followers in Running"));
	}

	@Test
	public void theInviteBannerShowsOnlyOnMyListUntilDeclined() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = follower(me, "bo@example.com", "Bo", null);
		// The second user has a follower of their own, so their list is not empty.
		follower(bo, "cy@example.com", "Cy", null);

		UserFollowersActivity_ his = openFollowers(bo.id);
		// On another user's list the banner is gone.
		assertEquals(View.GONE, his.findViewById(R.id.invite_friends_view).getVisibility());

		UserFollowersActivity_ mine = openFollowers(me.id);
		mine.findViewById(R.id.invite_facebook_button).performClick();
		shownDialog(mine, "inviteDialog").findViewById(R.id.facebook_button).performClick();
		// The invite dialog's button starts the friends-invite screen.
		assertEquals(FacebookInviteFriendsActivity_.class.getName(), nextStarted(mine).getComponent().getClassName());

		mine.findViewById(R.id.no_thanks_button).performClick();
		assertEquals(View.GONE, mine.findViewById(R.id.invite_friends_view).getVisibility());
		// Declining is remembered, so a fresh open of the signed-in user's list shows no banner
		// either.
		assertEquals(View.GONE, openFollowers(me.id).findViewById(R.id.invite_friends_view).getVisibility());
	}

	@Test
	public void moreFollowersComeAPageAtATimeAndASportStartsAgain() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
		}
		for (int i = 0; i < 23; i++) {
			// Only the first two followers run, so the sport filter later leaves two rows.
			follower(me, "f" + i + "@example.com", "F" + i, i < 2 ? "running" : null);
		}
		UserFollowersActivity_ followers = openFollowers(me.id);
		ListView list = followList(followers);
		// 23 followers give a first page of 20 plus "load more".
		assertEquals(21, list.getCount()); // a page of 20 and "load more"

		// Index 20 is the "load more" row, and clicking it fetches the next page.
		rowAt(list, 20).performClick();
		// All 23 followers are now loaded, plus the row, which makes 24.
		waitFor(() -> list.getCount() == 24);
		// Rows keep the order in which the followers were added.
		assertEquals("F22 Test", text(rowAt(list, 22), R.id.user_name_text));

		chooseSport(followers, R.id.sport_icon, "running");
		// Choosing a sport restarts from the first page: two runners plus "load more".
		waitFor(() -> list.getCount() == 3);
		assertEquals("F0 Test", text(rowAt(list, 0), R.id.user_name_text));
		assertEquals("F1 Test", text(rowAt(list, 1), R.id.user_name_text));
	}
}
