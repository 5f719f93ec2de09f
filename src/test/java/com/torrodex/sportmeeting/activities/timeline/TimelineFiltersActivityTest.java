/*
 * Drives the timeline filter screen through Robolectric, once per filter type passed as the
 * "filterType" extra, and checks both the rows on screen and the filter state held by the
 * DecathlonLogic singleton after applying. Each test signs in, seeds the sport preferences and,
 * where needed, a location fix, then opens the screen, clicks its rows and taps apply. A second
 * open of the screen shows what the first one applied, so the singleton carries the filter between
 * screens within a test. Place names from the current location arrive after a lookup, so tests
 * wait for the location layout to show before reading them.
 */
package com.torrodex.sportmeeting.activities.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.helpers.Sport;
import com.torrodex.sportmeeting.logic.DecathlonLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The filter screen as the timeline's filter menu item opens it, for the tab shown.
 */
public class TimelineFiltersActivityTest extends AppTestCase {

	/**
	 * setup() runs the whole lifecycle, so the returned screen already has its views laid out and
	 * has read the filter type from the intent; the extra key must match the one the activity
	 * reads.
	 */
	private TimelineFiltersActivity_ open(TimelineFiltersActivity.FILTER_TYPE filterType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineFiltersActivity_.class).putExtra("filterType", filterType);
		return Robolectric.buildActivity(TimelineFiltersActivity_.class, intent).setup().get();
	}

	/**
	 * findViewById returns null for an id missing from the layout, so a hidden or absent row fails
	 * here with a NullPointerException rather than an assertion.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * The screen marks its toggle rows with the selected state, not a checked state, so tests read
	 * isSelected().
	 */
	private static boolean selected(Activity activity, int id) {
		return activity.findViewById(id).isSelected();
	}

	/** Taps the apply button of the action bar. */
	private static void apply(TimelineFiltersActivity_ filters) {
		// Tapping it either finishes the screen with RESULT_OK and stores the filter in
		// DecathlonLogic, or, when no sport is chosen, shows a dialog and leaves the screen open,
		// as the tests below show.
		filters.findViewById(R.id.item_button).performClick();
	}

	@Test
	public void currentLocationFillsThePlaceAndApplyStoresTheFilter() throws Exception {
		// Job 11: Filter the timeline (sport, gender, levels, place, current location, reset): TimelineFiltersActivity: place pickers, GET /place
		signIn("me@example.com", "Me");
		// The sport chooser offers the sports stored here as a comma-separated list, so "cycling"
		// must be in it for the pick below to work.
		preferences().edit().sports().put("running,cycling").apply();
		// The place assertions below expect these coordinates to resolve to the named province,
		// city and district.
		giveLocationFix(37.76, -122.42);
		TimelineFiltersActivity_ filters = open(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
		// A fresh screen starts with current location off.
		assertTrue(selected(filters, R.id.current_location_off));

		chooseSport(filters, R.id.timeline_filter_sport, "cycling");
		click(filters, R.id.gender_selection_male);
		click(filters, R.id.level_3);
		click(filters, R.id.level_5);
		// Turning current location on starts a lookup of the fix; the province, city and district
		// rows are only filled once the location layout shows, hence the wait.
		click(filters, R.id.location_current_location_on);
		assertTrue(selected(filters, R.id.current_location_on));
		waitFor(() -> filters.findViewById(R.id.location_inner_layout).isShown());
		assertEquals("California", text(filters, R.id.province_value_text));
		assertEquals("San Francisco", text(filters, R.id.city_value_text));
		assertEquals("Mission", text(filters, R.id.district_value_text));

		apply(filters);
		// With a sport chosen, apply finishes the screen with RESULT_OK and leaves every choice in
		// the DecathlonLogic singleton.
		assertTrue(filters.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
		DecathlonLogic filter = DecathlonLogic.getInstance();
		assertEquals("cycling", filter.getCurrentSport().getSportId());
		assertEquals("MALE", filter.getCurrentGender());
		// Levels come back as Long values in click order, so 3 then 5 gives [3, 5]; a list of
		// Integer values would not be equal.
		assertEquals(Arrays.asList(3L, 5L), filter.getCurrentLevels());
		assertEquals("California", filter.getCurrentPlaceDTO().getProvince().getName());
		assertEquals("Mission", filter.getCurrentPlaceDTO().getDistrict().getName());
	}

	@Test
	public void resetClearsTheRestoredFilter() throws Exception {
		signIn("me@example.com", "Me");
		preferences().edit().sports().put("running").apply();
		giveLocationFix(40.4155, -3.7074);
		// This first screen applies a complete filter so that the second open has one to restore.
		TimelineFiltersActivity_ first = open(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
		chooseSport(first, R.id.timeline_filter_sport, "running");
		click(first, R.id.gender_selection_female);
		click(first, R.id.level_2);
		click(first, R.id.location_current_location_on);
		waitFor(() -> first.findViewById(R.id.location_inner_layout).isShown());
		apply(first);

		// opened again, the screen shows the filter applied
		TimelineFiltersActivity_ filters = open(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
		// The sport row shows the localized sport name, so the expected text is built the same way
		// rather than written out.
		assertEquals(new Sport("running").getLocalizedName(), text(filters, R.id.sport_text));
		assertTrue(selected(filters, R.id.femaleButton));
		assertFalse(selected(filters, R.id.maleButton));
		assertTrue(selected(filters, R.id.level_2_button));
		assertEquals("Madrid", text(filters, R.id.province_value_text));
		assertEquals("Centro", text(filters, R.id.district_value_text));

		// Reset clears both the rows and the applied state in DecathlonLogic at once, before any
		// apply; the city row is disabled again because no province is chosen.
		click(filters, R.id.timeline_filter_reset_button);
		assertEquals(filters.getString(R.string.filter_timeline_choose_sport), text(filters, R.id.sport_text));
		assertFalse(selected(filters, R.id.femaleButton));
		assertFalse(selected(filters, R.id.level_2_button));
		assertEquals("", text(filters, R.id.province_value_text));
		assertEquals("", text(filters, R.id.district_value_text));
		assertFalse(filters.findViewById(R.id.cityLayout).isEnabled());
		assertFalse(DecathlonLogic.getInstance().areFiltersApplied());

		// Applying after a reset still returns RESULT_OK and doesn't bring back the old filter.
		apply(filters);
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
		assertFalse(DecathlonLogic.getInstance().areFiltersApplied());
	}

	@Test
	public void eachTabFiltersOnItsOwnRowsAndNeedsASportForTheOthers() throws Exception {
		signIn("me@example.com", "Me");
		preferences().edit().sports().put("running").apply();

		// The updates tab shows only the sport row; gender, level and location are hidden.
		TimelineFiltersActivity_ updates = open(TimelineFiltersActivity.FILTER_TYPE.UPDATES_FILTER);
		assertTrue(updates.findViewById(R.id.sport_layout).isShown());
		assertFalse(updates.findViewById(R.id.gender_layout).isShown());
		assertFalse(updates.findViewById(R.id.level_layout).isShown());
		assertFalse(updates.findViewById(R.id.location_layout).isShown());

		// a level alone, without a sport, isn't applied
		TimelineFiltersActivity_ proposals = open(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
		assertTrue(proposals.findViewById(R.id.level_layout).isShown());
		click(proposals, R.id.level_1);
		apply(proposals);
		// The apply attempt shows a dialog asking for a sport; the screen stays open and nothing
		// is applied.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(proposals.getString(R.string.filter_timeline_dialog_select_sport), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(proposals.isFinishing());
		assertFalse(DecathlonLogic.getInstance().areFiltersApplied());

		// people have no levels; both genders mean either, and still need a sport
		TimelineFiltersActivity_ people = open(TimelineFiltersActivity.FILTER_TYPE.PEOPLE_FILTER);
		assertTrue(people.findViewById(R.id.gender_layout).isShown());
		assertFalse(people.findViewById(R.id.level_layout).isShown());
		click(people, R.id.gender_selection_male);
		click(people, R.id.gender_selection_female);
		apply(people);
		assertFalse(people.isFinishing());
		chooseSport(people, R.id.timeline_filter_sport, "running");
		apply(people);
		assertTrue(people.isFinishing());
		// With both genders picked the stored gender is the empty string, and the people tab
		// leaves levels null rather than an empty list.
		assertEquals("", DecathlonLogic.getInstance().getCurrentGender());
		assertNull(DecathlonLogic.getInstance().getCurrentLevels());
	}

	@Test
	public void anotherProvinceClearsCityAndDistrict() throws Exception {
		signIn("me@example.com", "Me");
		giveLocationFix(37.76, -122.42);
		// Before any province is chosen the city row is disabled.
		TimelineFiltersActivity_ filters = open(TimelineFiltersActivity.FILTER_TYPE.PEOPLE_FILTER);
		assertFalse(filters.findViewById(R.id.cityLayout).isEnabled());
		click(filters, R.id.location_current_location_on);
		waitFor(() -> filters.findViewById(R.id.location_inner_layout).isShown());
		assertEquals("San Francisco", text(filters, R.id.city_value_text));

		// Picking a different province drops the city and district filled from the location; the
		// city row becomes selectable, while the district row stays disabled until a city is
		// picked.
		pickPlace(filters, R.id.location_province, "New York");
		assertEquals("New York", text(filters, R.id.province_value_text));
		assertEquals("", text(filters, R.id.city_value_text));
		assertEquals("", text(filters, R.id.district_value_text));
		assertTrue(filters.findViewById(R.id.cityLayout).isEnabled());
		assertFalse(filters.findViewById(R.id.districtLayout).isEnabled());
	}

	@Test
	public void currentLocationWithoutAFixSaysSo() throws Exception {
		signIn("me@example.com", "Me");
		// No location fix was given, so turning current location on shows the error toast and
		// leaves the province empty.
		TimelineFiltersActivity_ filters = open(TimelineFiltersActivity.FILTER_TYPE.PROPOSAL_FILTER);
		click(filters, R.id.location_current_location_on);
		assertEquals(filters.getString(R.string.add_sport_find_user_location_error), latestToastText());
		assertEquals("", text(filters, R.id.province_value_text));
	}
}
