package com.torrodex.sportmeeting.activities.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.FacebookInviteFriendsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class UserFollowersActivityTest extends AppTestCase {

	/** The followers screen, opened from the counter on the user's profile. */
	private UserFollowersActivity_ openFollowers(int userId) throws Exception {
		Intent intent = UserProfileActivity_.intent(RuntimeEnvironment.getApplication()).userId(userId).get();
		UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class, intent).setup().get();
		waitFor(() -> ((TextView) profile.findViewById(R.id.user_name_text)).length() > 0);
		profile.findViewById(R.id.followersCountText).performClick();
		Intent next = nextStarted(profile);
		assertEquals(UserFollowersActivity_.class.getName(), next.getComponent().getClassName());
		UserFollowersActivity_ followers = Robolectric.buildActivity(UserFollowersActivity_.class, next).setup().get();
		waitFor(() -> list(followers).getCount() > 0);
		return followers;
	}

	static ListAdapter list(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.followListView)).getAdapter();
		return adapter;
	}

	static String rowText(Activity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.followListView);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The sport chooser of the action bar, and the row of the sport in its dialog. */
	static void chooseSport(android.support.v4.app.FragmentActivity activity, int position) {
		activity.findViewById(R.id.sport_icon).performClick();
		ListView sports = (ListView) shownDialog(activity, "sportDialog").findViewById(R.id.sport_list);
		sports.performItemClick(sports.getAdapter().getView(position, null, sports), position, 0);
	}

	private State.User follower(State.User followed, String email, String name, String sportId) {
		State.User user = addUser(email, name);
		synchronized (server.state) {
			if (sportId != null) {
				State.UserSport sport = new State.UserSport();
				sport.level = 4;
				State.Place place = new State.Place();
				place.provinceId = 2;
				place.cityId = 201;
				sport.places.add(place);
				user.sports.put(sportId, sport);
			}
			server.state.follow(user, followed);
			return user;
		}
	}

	@Test
	public void seeMyFollowersAllOrPerSport() throws Exception {
		// Job 43: See followers, all or per sport, paged (UserFollowersActivity: GET /followers/{id}, .../total-by-sport, .../sports/{s}; its invite-friends banner)
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
			me.sports.put("tennis", new State.UserSport());
		}
		State.User bo = follower(me, "bo@example.com", "Bo", "running");
		follower(me, "cy@example.com", "Cy", null);

		UserFollowersActivity_ followers = openFollowers(me.id);
		assertEquals("2 seguidores", ((TextView) followers.findViewById(R.id.user_count)).getText().toString());
		assertEquals(3, list(followers).getCount()); // two rows and "load more"
		assertEquals("Bo Test", rowText(followers, 0, R.id.user_name_text));
		assertEquals("Cy Test", rowText(followers, 1, R.id.user_name_text));
		assertEquals(View.VISIBLE, followers.findViewById(R.id.invite_friends_view).getVisibility());

		chooseSport(followers, 0);
		waitFor(() -> list(followers).getCount() == 2);
		assertEquals("Bo Test", rowText(followers, 0, R.id.user_name_text));
		assertEquals("4", rowText(followers, 0, R.id.level_text));
		assertEquals("Barcelona", rowText(followers, 0, R.id.location_text));
		assertEquals("1 follower in Running", ((TextView) followers.findViewById(R.id.user_count)).getText().toString());

		// A row opens that user's profile.
		ListView listView = (ListView) followers.findViewById(R.id.followListView);
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		Intent profile = nextStarted(followers);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(bo.id, profile.getIntExtra("userId", 0));
	}

	@Test
	public void aRowsButtonFollowsAndUnfollowsAndSaysWhenItCannot() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = follower(me, "bo@example.com", "Bo", null);
		State.User cy = follower(me, "cy@example.com", "Cy", null);
		UserFollowersActivity_ followers = openFollowers(me.id);
		ListView listView = (ListView) followers.findViewById(R.id.followListView);
		View boRow = listView.getAdapter().getView(0, null, listView);
		TextView boButton = (TextView) boRow.findViewById(R.id.follow_button);
		assertEquals("Seguir", boButton.getText().toString());

		boButton.performClick();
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
		TextView cyButton = (TextView) listView.getAdapter().getView(1, null, listView).findViewById(R.id.follow_button);
		synchronized (server.state) {
			server.state.users.remove(cy.id);
		}
		cyButton.performClick();
		waitFor(() -> followers.getString(R.string.follow_error).equals(latestToastText()));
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
		Intent intent = UserProfileActivity_.intent(RuntimeEnvironment.getApplication()).userId(me.id).get();
		UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class, intent).setup().get();
		waitFor(() -> ((TextView) profile.findViewById(R.id.user_name_text)).length() > 0);
		chooseSport(profile, 0);
		profile.findViewById(R.id.followersCountText).performClick();
		Intent next = nextStarted(profile);
		assertEquals("running", next.getStringExtra("sportId"));

		UserFollowersActivity_ followers = Robolectric.buildActivity(UserFollowersActivity_.class, next).setup().get();
		waitFor(() -> list(followers).getCount() == 3);
		waitFor(() -> ((TextView) followers.findViewById(R.id.user_count)).getText().toString().equals("2 followers in Running"));
	}

	@Test
	public void theInviteBannerShowsOnlyOnMyListUntilDeclined() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = follower(me, "bo@example.com", "Bo", null);
		follower(bo, "cy@example.com", "Cy", null);

		UserFollowersActivity_ his = openFollowers(bo.id);
		assertEquals(View.GONE, his.findViewById(R.id.invite_friends_view).getVisibility());

		UserFollowersActivity_ mine = openFollowers(me.id);
		mine.findViewById(R.id.invite_facebook_button).performClick();
		shownDialog(mine, "inviteDialog").findViewById(R.id.facebook_button).performClick();
		assertEquals(FacebookInviteFriendsActivity_.class.getName(), nextStarted(mine).getComponent().getClassName());

		mine.findViewById(R.id.no_thanks_button).performClick();
		assertEquals(View.GONE, mine.findViewById(R.id.invite_friends_view).getVisibility());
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
			follower(me, "f" + i + "@example.com", "F" + i, i < 2 ? "running" : null);
		}
		UserFollowersActivity_ followers = openFollowers(me.id);
		assertEquals(21, list(followers).getCount()); // a page of 20 and "load more"

		ListView listView = (ListView) followers.findViewById(R.id.followListView);
		listView.getAdapter().getView(20, null, listView).performClick();
		waitFor(() -> list(followers).getCount() == 24);
		assertEquals("F22 Test", rowText(followers, 22, R.id.user_name_text));

		chooseSport(followers, 0);
		waitFor(() -> list(followers).getCount() == 3);
		assertEquals("F0 Test", rowText(followers, 0, R.id.user_name_text));
		assertEquals("F1 Test", rowText(followers, 1, R.id.user_name_text));
	}
}
