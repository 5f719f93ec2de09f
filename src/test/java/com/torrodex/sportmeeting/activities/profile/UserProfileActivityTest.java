/*
 * Robolectric tests for the profile screen. They cover follow and unfollow with the follower
 * count, another user's counts, timeline and re-creation, and picking a sport to see its level and
 * zone. They also cover the chooser on the user's own profile, including adding a sport through
 * its screen, the different menus and buttons on one's own profile and on another's, and the
 * failed follow and unfollow. Backend users, sports and follows are set up under a lock on
 * server.state.
 */
package com.torrodex.sportmeeting.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.MainActivity_;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

public class UserProfileActivityTest extends AppTestCase {

	@Test
	public void followAndUnfollowFromTheProfile() throws Exception {
		// Job 34: Follow / unfollow a user (profile, people rows, follow lists, participants, welcome statuses): POST/DELETE /followers/{uid}
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = addUser("bo@example.com", "Bo");
		UserProfileActivity_ profile = openProfile(bo.id);
		// The label is read from follow_button, while clicks go to followBtn.
		assertEquals("Seguir", text(profile, R.id.follow_button));

		profile.findViewById(R.id.followBtn).performClick();
		// The label changes only once the server has answered.
		waitFor(() -> text(profile, R.id.follow_button).equals("Dejar de seguir"));
		// The followers counter is updated along with the button.
		assertEquals("1 seguidores", text(profile, R.id.followersCountText));
		synchronized (server.state) {
			assertTrue(me.following.contains(bo.id));
		}

		profile.findViewById(R.id.followBtn).performClick();
		waitFor(() -> text(profile, R.id.follow_button).equals("Seguir"));
		assertEquals("0 seguidores", text(profile, R.id.followersCountText));
		synchronized (server.state) {
			assertFalse(me.following.contains(bo.id));
		}
	}

	@Test
	public void seeAnotherUsersProfile() throws Exception {
		// Job 41: See a profile (counts, follow button, updates / proposals / photos): UserProfileActivity / UserProfileFragment: GET /users/{id}, /users/{id}/timeline/...
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = addUser("bo@example.com", "Bo");
		synchronized (server.state) {
			bo.sports.put("running", new State.UserSport());
			bo.sports.put("tennis", new State.UserSport());
			// The viewed user follows the signed-in user, so the following count is 1.
			server.state.follow(bo, me);
		}
		addStatus(bo, "running", "Ran 10 km", "PUBLIC", 0);
		addStatus(bo, "tennis", "Won a set", "PUBLIC", 0);
		UserProfileActivity_ profile = openProfile(bo.id);
		assertEquals("Bo Test", text(profile, R.id.user_name_text));
		assertEquals("0 seguidores", text(profile, R.id.followersCountText));
		assertEquals("1 siguiendo", text(profile, R.id.followingCountText));
		// Two sports give the plural text; one sport gives the singular form asserted in a later
		// test.
		assertEquals("2 deportes", text(profile, R.id.all_sports_text));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.follow_button).getVisibility());

		ListView list = (ListView) profile.findViewById(R.id.timeline_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// each update once, above the list's footer
		assertEquals(2 + 1, list.getAdapter().getCount());
		assertEquals("Won a set", text(rowAt(list, 0), R.id.timeline_text));
		assertEquals("Ran 10 km", text(rowAt(list, 1), R.id.timeline_text));

		// Turned, the screen still shows one profile.
		ActivityController<UserProfileActivity_> turned = Robolectric.buildActivity(UserProfileActivity_.class, profile.getIntent()).setup();
		// Re-creation builds the activity again, as a rotation does.
		turned.recreate();
		waitFor(() -> text(turned.get(), R.id.user_name_text).length() > 0);
		// A single child shows the profile content was not added a second time on re-creation.
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.user_profile_layout)).getChildCount());
	}

	@Test
	public void pickASportToSeeTheUsersLevelAndZone() throws Exception {
		// Job 42: Pick a sport on a profile to see level and zone: GET /users/{id}/sports/{s}
		signIn("me@example.com", "Ana");
		loadSportResources();
		State.User bo = addUser("bo@example.com", "Bo");
		synchronized (server.state) {
			State.UserSport running = new State.UserSport();
			running.level = 3;
			State.Place place = new State.Place();
			place.provinceId = 1;
			place.cityId = 101;
			place.districtId = 1001;
			running.places.add(place);
			bo.sports.put("running", running);
			bo.sports.put("tennis", new State.UserSport());
		}
		UserProfileActivity_ profile = openProfile(bo.id);

		profile.findViewById(R.id.sport_icon).performClick();
		// The chooser lists exactly the user's two sports.
		ListView sports = (ListView) shownDialog(profile, "sportDialog").findViewById(R.id.sport_list);
		assertEquals(2, sports.getAdapter().getCount());
		// The first item is running.
		sports.performItemClick(sports.getAdapter().getView(0, null, sports), 0, 0);

		waitFor(() -> text(profile, R.id.level_text).length() > 0);
		// The level and the word for it are shown on two lines.
		assertEquals("3\nnivel", text(profile, R.id.level_text));
		assertEquals("Centro, Madrid (Madrid)", text(profile, R.id.zone_text));
		// The label is the sport name in upper case.
		assertEquals("RUNNING", text(profile, R.id.sport_selection_label));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.single_sport_level_info_layout).getVisibility());
		// Choosing one sport swaps the all-sports layout for the single-sport layout.
		assertEquals(View.GONE, profile.findViewById(R.id.all_sport_level_info_layout).getVisibility());
	}

	@Test
	public void onMyProfileTheSportChooserAlsoOffersAllSportsAndAddingOne() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		synchronized (server.state) {
			State.UserSport running = new State.UserSport();
			running.level = 2;
			me.sports.put("running", running);
		}
		// The user's own sport list is also stored in the preferences.
		preferences().edit().sports().put("running").apply();
		UserProfileActivity_ profile = openProfile(me.id);
		// One sport gives the singular form.
		assertEquals("1 deporte", text(profile, R.id.all_sports_text));

		chooseSport(profile, R.id.sport_icon, "running");
		waitFor(() -> text(profile, R.id.level_text).startsWith("2"));
		// Running has no places here, so the zone text is hidden.
		assertEquals(View.GONE, profile.findViewById(R.id.zone_text).getVisibility());

		profile.findViewById(R.id.sport_icon).performClick();
		// Only the user's own chooser has a select-all button, which brings back the all-sports
		// view.
		shownDialog(profile, "sportDialog").findViewById(R.id.select_all_button).performClick();
		assertEquals("Todos los deportes", text(profile, R.id.sport_selection_label));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.all_sport_level_info_layout).getVisibility());

		profile.findViewById(R.id.sport_icon).performClick();
		shownDialog(profile, "sportDialog").findViewById(R.id.add_sport_button).performClick();
		// Adding a sport is started for a result, so the profile can refresh when it returns.
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		AddSportActivity_ add = Robolectric.buildActivity(AddSportActivity_.class, request.intent).setup().get();
		chooseSport(add, R.id.select_sport_button, "cycling");
		add.findViewById(R.id.level_3_button).performClick();
		pickPlace(add, R.id.select_province_button, "California");
		pickPlace(add, R.id.select_city_button, "Los Angeles");
		// Saving the new sport leads to a confirm dialog.
		add.findViewById(R.id.item_button).performClick();
		waitFor(() -> shownDialog(add, "confirmDialog") != null);
		// Cancelling the dialog still returns the add screen's result code and intent.
		shownDialog(add, "confirmDialog").findViewById(R.id.cancel_button).performClick();
		// The add screen's result is handed back to the profile under the original request.
		shadowOf(profile).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The profile recounts the sports and shows two.
		waitFor(() -> text(profile, R.id.all_sports_text).equals("2 deportes"));
	}

	@Test
	public void myProfileAndAnotherUsersOfferDifferentActions() throws Exception {
		// Bo signed up first: his user id is 1.
		State.User bo = addUser("bo@example.com", "Bo");
		// Signing in after the other user was added gives the signed-in user a different id.
		State.User me = signIn("me@example.com", "Ana");

		// My profile, from the main menu: no follow button, the avatar can be changed, no message.
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.item_my_profile);
		Intent intent = nextStarted(main);
		// The main menu opens the profile with the signed-in user's own id.
		assertEquals(me.id, intent.getIntExtra("userId", 0));
		UserProfileActivity_ mine = Robolectric.buildActivity(UserProfileActivity_.class, intent).setup().get();
		waitFor(() -> text(mine, R.id.user_name_text).length() > 0);
		assertEquals("Ana Test", text(mine, R.id.user_name_text));
		// The user's own profile has no follow button.
		assertEquals(View.GONE, mine.findViewById(R.id.follow_button).getVisibility());
		// The empty-timeline text differs between one's own profile and another's.
		assertEquals(mine.getString(R.string.timeline_no_status_results_text), text(mine, R.id.no_status_results_text));
		ShadowActivity shadowMine = shadowOf(mine);
		assertTrue(shadowMine.getOptionsMenu().findItem(R.id.item_edit_avatar).isVisible());
		// The option to start a conversation is hidden on one's own profile.
		assertFalse(shadowMine.getOptionsMenu().findItem(R.id.item_add_conversation).isVisible());
		shadowMine.clickMenuItem(R.id.item_edit_avatar);
		ShadowActivity.IntentForResult edit = shadowMine.getNextStartedActivityForResult();
		assertEquals(EditProfileActivity_.class.getName(), edit.intent.getComponent().getClassName());
		// The profile fragment starts it; the support library keeps the fragment's code in the low 16 bits.
		assertEquals(400, edit.requestCode & 0xffff);

		// Another user's: a follow button and a message, no avatar change.
		UserProfileActivity_ his = openProfile(bo.id);
		// Another user's profile shows the follow button and the message option, and hides the
		// avatar edit.
		assertEquals(View.VISIBLE, his.findViewById(R.id.follow_button).getVisibility());
		assertEquals(his.getString(R.string.timeline_no_status_results_text_other), text(his, R.id.no_status_results_text));
		ShadowActivity shadowHis = shadowOf(his);
		assertFalse(shadowHis.getOptionsMenu().findItem(R.id.item_edit_avatar).isVisible());
		assertTrue(shadowHis.getOptionsMenu().findItem(R.id.item_add_conversation).isVisible());
	}

	@Test
	public void aFailedFollowOrUnfollowKeepsTheButtonAndSaysSo() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		State.User bo = addUser("bo@example.com", "Bo");
		State.User cy = addUser("cy@example.com", "Cy");
		synchronized (server.state) {
			// The signed-in user already follows this second user, so that profile opens offering
			// to unfollow.
			server.state.follow(me, cy);
		}
		// Both users leave the backend while their profiles are shown: it answers 404.
		UserProfileActivity_ boProfile = openProfile(bo.id);
		// Both profiles are open before the users are removed.
		UserProfileActivity_ cyProfile = openProfile(cy.id);
		assertEquals("Dejar de seguir", text(cyProfile, R.id.follow_button));
		synchronized (server.state) {
			server.state.users.remove(bo.id);
			// With both users gone, any follow or unfollow request is answered with 404.
			server.state.users.remove(cy.id);
		}

		boProfile.findViewById(R.id.followBtn).performClick();
		waitFor(() -> "No se ha podido seguir al usuario".equals(latestToastText()));
		// A failed follow leaves the button offering to follow.
		assertEquals("Seguir", text(boProfile, R.id.follow_button));

		cyProfile.findViewById(R.id.followBtn).performClick();
		waitFor(() -> "No se ha podido dejar de seguir al usuario".equals(latestToastText()));
		// A failed unfollow likewise leaves the button offering to unfollow.
		assertEquals("Dejar de seguir", text(cyProfile, R.id.follow_button));
	}
}
