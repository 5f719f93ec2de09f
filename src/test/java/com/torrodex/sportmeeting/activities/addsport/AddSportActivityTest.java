/*
 * Covers the add-sport screen in both modes. In add mode the form has no delete option and offers
 * to add another after saving. In edit mode it is preloaded from a sport in the edit-profile grid
 * and has a delete option. Each test signs in, loads the sport resources and opens the screen,
 * either from edit profile for a result or directly. It then fills the form in the order the
 * screen enforces: sport, level, province, city, optional district. After saving, it checks the
 * server's stored sport, the comma-separated sports list kept in preferences, and the result
 * extras returned to edit profile. Results are fed back to edit profile by hand so the grid and
 * empty state can be checked.
 */
package com.torrodex.sportmeeting.activities.addsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.EditProfileActivity_;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

public class AddSportActivityTest extends AppTestCase {

	/** Edit profile, opened from the menu of my profile. */
	private static EditProfileActivity_ openEditProfile(State.User me) throws Exception {
		// Edit profile is reached the way a user reaches it, through the menu of their own
		// profile. That is why this helper needs the signed-in user.
		UserProfileActivity_ profile = openProfile(me.id);
		shadowOf(profile).clickMenuItem(R.id.item_edit_avatar);
		return Robolectric.buildActivity(EditProfileActivity_.class, nextStarted(profile)).setup().get();
	}

	/**
	 * Checking the target class first makes a wrong route fail here, instead of surfacing as an
	 * odd error from building the wrong activity.
	 */
	private static AddSportActivity_ open(ShadowActivity.IntentForResult request) {
		assertEquals(AddSportActivity_.class.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(AddSportActivity_.class, request.intent).setup().get();
	}

	private static void save(AddSportActivity_ add) {
		add.findViewById(R.id.item_button).performClick();
	}

	@Test
	public void addASportWithLevelAndPlace() throws Exception {
		// Job 47: Add a sport with level and place: AddSportActivity: POST /users/me/sports/{s}
		State.User me = signIn("me@example.com", "Ana");
		// Every test that picks a sport or a place loads these resources before opening the
		// screen.
		loadSportResources();
		EditProfileActivity_ edit = openEditProfile(me);
		// without sports, edit profile offers to add one
		assertEquals(View.GONE, edit.findViewById(R.id.sports_layout).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.empty_sports_layout).getVisibility());
		edit.findViewById(R.id.emptySportButton).performClick();
		// Add mode is started with this request code and with editMode false. Edit mode uses 2100
		// and editMode true, so edit profile can tell the two results apart.
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(1300, request.requestCode);
		assertFalse(request.intent.getBooleanExtra("editMode", false));
		AddSportActivity_ add = open(request);

		chooseSport(add, R.id.select_sport_button, "cycling");
		assertEquals("Cycling", text(add, R.id.sport_text));
		// The level choice appears only once a sport is chosen, and the place section only once a
		// level is picked. The steps must follow this order.
		assertEquals(View.VISIBLE, add.findViewById(R.id.level_layout).getVisibility());
		add.findViewById(R.id.level_3_button).performClick();
		assertTrue(add.findViewById(R.id.level_3_button).isSelected());
		assertEquals(View.VISIBLE, add.findViewById(R.id.location_layout).getVisibility());
		pickPlace(add, R.id.select_province_button, "California");
		pickPlace(add, R.id.select_city_button, "San Francisco");
		pickPlace(add, R.id.select_district_button, "SoMa");
		assertEquals("San Francisco", text(add, R.id.city_value_text));
		save(add);

		// The confirm dialog appears only after the server has accepted the save. That makes it
		// the point from which the stored sport can be read.
		waitFor(() -> shownDialog(add, "confirmDialog") != null);
		synchronized (server.state) {
			State.UserSport cycling = me.sports.get("cycling");
			assertEquals(3, cycling.level);
			assertEquals(Integer.valueOf(4), cycling.places.get(0).provinceId);
			assertEquals(Integer.valueOf(401), cycling.places.get(0).cityId);
			assertEquals(Integer.valueOf(4002), cycling.places.get(0).districtId);
		}
		// Cancel on the confirm dialog closes the screen with sportAdded. Accept keeps the screen
		// open for another sport, as a later test shows.
		shownDialog(add, "confirmDialog").findViewById(R.id.cancel_button).performClick();
		assertTrue(add.isFinishing());
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("sportAdded", false));

		// Edit profile lists it.
		shadowOf(edit).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		GridView grid = (GridView) edit.findViewById(R.id.sports_grid);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.sports_layout).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		// The row's place text is filled asynchronously, so the wait must come before its
		// "district, city (province)" form is checked.
		waitFor(() -> ((TextView) row.findViewById(R.id.location_text)).length() > 0);
		assertEquals("SoMa, San Francisco (California)", text(row, R.id.location_text));
	}

	/** My running, level 2 in Madrid, as the server and this device hold it. */
	private void iRun(State.User me) {
		// The server sport and the preferences entry are seeded together, because the screen reads
		// both. The other tests show that deleting a sport empties the list and adding one appends
		// to it.
		addSport(me, "running", 2, 1, 101);
		preferences().edit().sports().put("running").apply();
	}

	/** Add sport in edit mode, opened from the first sport of the edit profile grid. */
	private ShadowActivity.IntentForResult editFirstSport(EditProfileActivity_ edit) {
		GridView grid = (GridView) edit.findViewById(R.id.sports_grid);
		// Clicking the grid item opens the add screen in edit mode for that sport.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(2100, request.requestCode);
		assertTrue(request.intent.getBooleanExtra("editMode", false));
		return request;
	}

	@Test
	public void editOrDeleteOneOfMySports() throws Exception {
		// Job 48: Edit or delete one of my sports: AddSportActivity: POST/DELETE /users/me/sports/{s}
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		iRun(me);
		EditProfileActivity_ edit = openEditProfile(me);

		ShadowActivity.IntentForResult request = editFirstSport(edit);
		AddSportActivity_ change = open(request);
		// Edit mode fills the form asynchronously. The preselected level 2 is the signal that the
		// stored sport has arrived.
		waitFor(() -> levelTwoShown(change));
		assertEquals("Running", text(change, R.id.sport_text));
		assertEquals("Madrid", text(change, R.id.province_value_text));
		assertEquals("Madrid", text(change, R.id.city_value_text));
		// The delete option shows only in edit mode, and add mode hides it.
		assertEquals(View.VISIBLE, change.findViewById(R.id.delete_sport_layout).getVisibility());
		change.findViewById(R.id.level_5_button).performClick();
		save(change);
		// Unlike a new sport, a changed one closes the screen right after the save, without a
		// confirm dialog, and returns sportModified.
		waitFor(change::isFinishing);
		assertTrue(shadowOf(change).getResultIntent().getBooleanExtra("sportModified", false));
		synchronized (server.state) {
			assertEquals(5, me.sports.get("running").level);
			// Changing only the level keeps the stored place.
			assertEquals(Integer.valueOf(101), me.sports.get("running").places.get(0).cityId);
		}
		shadowOf(edit).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

		request = editFirstSport(edit);
		AddSportActivity_ delete = open(request);
		delete.findViewById(R.id.delete_button).performClick();
		// Deleting needs the confirm dialog's accept. Only then is the request sent.
		shownDialog(delete, "confirmDialog").findViewById(R.id.accept_button).performClick();
		waitFor(delete::isFinishing);
		assertTrue(shadowOf(delete).getResultIntent().getBooleanExtra("sportDeleted", false));
		synchronized (server.state) {
			assertTrue(me.sports.isEmpty());
		}
		// The deleted sport is removed from the local list too: "running" becomes an empty string.
		assertEquals("", preferences().sports().get());
		shadowOf(edit).receiveResult(request.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		assertEquals(edit.getString(R.string.edit_profile_delete_sport_success), latestToastText());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.empty_sports_layout).getVisibility());
	}

	private static boolean levelTwoShown(AddSportActivity_ add) {
		return add.findViewById(R.id.level_2_button).isSelected();
	}

	@Test
	public void saveAsksForSportLevelProvinceAndCityInTurn() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		// Built without extras, the screen starts in add mode with an empty form.
		AddSportActivity_ add = Robolectric.buildActivity(AddSportActivity_.class,
				AddSportActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		assertEquals(View.GONE, add.findViewById(R.id.delete_sport_layout).getVisibility());

		save(add);
		assertEquals(add.getString(R.string.add_sport_validation_sport_required), latestToastText());
		chooseSport(add, R.id.select_sport_button, "tennis");
		save(add);
		assertEquals(add.getString(R.string.add_sport_validation_level_required), latestToastText());
		add.findViewById(R.id.level_1_button).performClick();
		// The city list needs a province first, and the district list a city.
		add.findViewById(R.id.select_city_button).performClick();
		assertEquals(add.getString(R.string.add_sport_validation_province_required), latestToastText());
		save(add);
		assertEquals(add.getString(R.string.add_sport_validation_province_required), latestToastText());
		pickPlace(add, R.id.select_province_button, "New York");
		add.findViewById(R.id.select_district_button).performClick();
		assertEquals(add.getString(R.string.add_sport_validation_city_required), latestToastText());
		// No picker was started by the refused district click, so nothing opened for a result.
		assertNull(shadowOf(add).getNextStartedActivityForResult());
		save(add);
		assertEquals(add.getString(R.string.add_sport_validation_city_required), latestToastText());

		// The district is not required.
		pickPlace(add, R.id.select_city_button, "New York City");
		save(add);
		waitFor(() -> shownDialog(add, "confirmDialog") != null);
		synchronized (server.state) {
			assertEquals(1, me.sports.get("tennis").level);
			// A save with province and city but no district succeeds and stores a null district
			// id.
			assertNull(me.sports.get("tennis").places.get(0).districtId);
		}
	}

	@Test
	public void addingAnotherStartsAgainFromTheLastPlace() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		iRun(me);
		AddSportActivity_ add = Robolectric.buildActivity(AddSportActivity_.class,
				AddSportActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		chooseSport(add, R.id.select_sport_button, "padel");
		add.findViewById(R.id.level_4_button).performClick();
		pickPlace(add, R.id.select_province_button, "California");
		pickPlace(add, R.id.select_city_button, "Los Angeles");
		save(add);
		waitFor(() -> shownDialog(add, "confirmDialog") != null);

		// Accept starts another addition. Sport and level are reset, but the chosen place is kept
		// for the next sport.
		shownDialog(add, "confirmDialog").findViewById(R.id.accept_button).performClick();
		assertFalse(add.isFinishing());
		assertEquals("", text(add, R.id.sport_text));
		assertFalse(add.findViewById(R.id.level_4_button).isSelected());
		assertEquals("California", text(add, R.id.province_value_text));
		assertEquals("Los Angeles", text(add, R.id.city_value_text));
		// The sport dialog opens again, without the sports I have.
		ListView sports = (ListView) shownDialog(add, "sportDialog").findViewById(R.id.sport_list);
		for (int i = 0; i < sports.getAdapter().getCount(); i++) {
			String name = text(sports.getAdapter().getView(i, null, sports), R.id.sport_text);
			// The sport dialog leaves out sports the user already has: padel, just added, and
			// running, seeded.
			assertFalse(name, name.equals("Padel") || name.equals("Running"));
		}
		// Six sports are what the loaded catalogue leaves once those two are removed.
		assertEquals(6, sports.getAdapter().getCount());

		// A screen opened for one sport, as joining a proposal opens it, takes the last place and closes on saving.
		AddSportActivity_ preset = Robolectric.buildActivity(AddSportActivity_.class,
				AddSportActivity_.intent(RuntimeEnvironment.getApplication()).sportId("hiking").get()).setup().get();
		assertEquals("Hiking", text(preset, R.id.sport_text));
		assertEquals("Los Angeles", text(preset, R.id.city_value_text));
		preset.findViewById(R.id.level_1_button).performClick();
		save(preset);
		waitFor(preset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(preset).getResultCode());
		synchronized (server.state) {
			// The preset sport was stored with the city chosen for padel, so the last place
			// carries across separate screens.
			assertEquals(Integer.valueOf(402), me.sports.get("hiking").places.get(0).cityId);
		}
		// The local list keeps sports in the order they were added.
		assertEquals("running,padel,hiking", preferences().sports().get());
	}

	@Test
	public void aRefusedSaveOrDeleteSaysSo() throws Exception {
		State.User me = signIn("me@example.com", "Ana");
		loadSportResources();
		iRun(me);
		EditProfileActivity_ edit = openEditProfile(me);
		AddSportActivity_ change = open(editFirstSport(edit));
		waitFor(() -> levelTwoShown(change));
		// The sport is gone from the server meanwhile: deleting answers 404.
		synchronized (server.state) {
			// With the sport gone from the server, the delete request is answered with 404.
			me.sports.clear();
		}
		change.findViewById(R.id.delete_button).performClick();
		shownDialog(change, "confirmDialog").findViewById(R.id.accept_button).performClick();
		waitFor(() -> change.getString(R.string.edit_profile_delete_sport_error).equals(latestToastText()));
		assertFalse(change.isFinishing());
		// A failed delete leaves the local sports list as it was.
		assertEquals("running", preferences().sports().get());

		// The account is gone: saving answers 401.
		synchronized (server.state) {
			// With the user gone, the next save is answered with 401, which produces the general
			// error text.
			server.state.users.remove(me.id);
		}
		save(change);
		waitFor(() -> change.getString(R.string.error).equals(latestToastText()));
		assertFalse(change.isFinishing());
	}

	/** Add sport as the profile's sport chooser opens it, with a level picked so that the place shows. */
	private static AddSportActivity_ openWithLevel() {
		// A bare intent carries no extras, like the one from the profile's sport chooser. Picking
		// a level is what makes the place section usable.
		AddSportActivity_ add = Robolectric.buildActivity(AddSportActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), AddSportActivity_.class)).setup().get();
		add.findViewById(R.id.level_2_button).performClick();
		return add;
	}

	@Test
	public void currentLocationFillsProvinceCityAndDistrict() throws Exception {
		// Job 62: Fill my place from the current location: AddSportActivity, TimelineFiltersActivity: GET /place?longitude&latitude
		signIn("me@example.com", "Me");
		// The province, city and district asserted below are what the test server's place lookup
		// gives back for this fix.
		giveLocationFix(40.4120, -3.6770);
		AddSportActivity_ add = openWithLevel();
		add.findViewById(R.id.current_location_on).performClick();
		assertTrue(add.findViewById(R.id.current_location_on).isSelected());
		// The place fields are filled only after the asynchronous lookup, and the inner layout
		// turns visible only then.
		waitFor(() -> add.findViewById(R.id.location_inner_layout).getVisibility() == View.VISIBLE);
		assertEquals("Madrid", text(add, R.id.province_value_text));
		assertEquals("Madrid", text(add, R.id.city_value_text));
		assertEquals("Retiro", text(add, R.id.district_value_text));
	}

	@Test
	public void withoutALocationFixTheUserIsTold() throws Exception {
		signIn("me@example.com", "Me");
		AddSportActivity_ add = openWithLevel();
		add.findViewById(R.id.current_location_on).performClick();
		// With no fix to read, the screen shows a toast at once and sends no lookup, so the place
		// stays hidden and empty.
		assertEquals("No se ha podido obtener tu ubicación", latestToastText());
		assertEquals(View.GONE, add.findViewById(R.id.location_inner_layout).getVisibility());
		assertEquals("", text(add, R.id.province_value_text));
	}
}
