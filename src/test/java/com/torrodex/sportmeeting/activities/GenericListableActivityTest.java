/*
 * Tests the searchable list picker in two ways: as the add-sport screen launches it for province,
 * city and district, and launched directly through its generated intent builder. pick follows the
 * result flow by hand. It takes the intent that the add-sport screen started for a result, builds
 * the picker from that intent and clicks a row. It then hands the picker's result code and intent
 * back to the add-sport screen, which shows the choice.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class GenericListableActivityTest extends AppTestCase {

	private static GenericListableActivity_ openPicker(Intent intent) throws Exception {
		GenericListableActivity_ picker = Robolectric.buildActivity(GenericListableActivity_.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.content_list);
		// Returns on any of three end states: rows loaded, an empty list showing the no-content
		// text, or a load failure that finishes the picker.
		waitFor(() -> list.getAdapter().getCount() > 0 || picker.isFinishing()
				|| picker.findViewById(R.id.no_content_text).getVisibility() == View.VISIBLE);
		return picker;
	}

	/**
	 * The search box is the action view of the options menu's search item, so setQuery filters the
	 * list as typing would; false keeps the query from being submitted.
	 */
	private static void search(GenericListableActivity_ picker, String text) {
		((SearchView) MenuItemCompat.getActionView(shadowOf(picker).getOptionsMenu().findItem(R.id.item_search))).setQuery(text, false);
	}

	private static String row(GenericListableActivity_ picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.content_list);
		// populateItems lays the adapter's rows into the ListView so getChildAt can reach them,
		// even when no layout pass has run.
		shadowOf(list).populateItems();
		return text(list.getChildAt(position), R.id.item_text);
	}

	/** Opens the picker the add-sport screen starts with this button, picks the row and hands the result back. */
	private static void pick(AddSportActivity_ addSport, int button, String search, String name) throws Exception {
		addSport.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(addSport).getNextStartedActivityForResult();
		GenericListableActivity_ picker = openPicker(request.intent);
		if (search != null) {
			search(picker, search);
		}
		// Row 0 is checked after any search, so the search must leave the wanted name first.
		assertEquals(name, row(picker, 0));
		shadowOf((ListView) picker.findViewById(R.id.content_list)).performItemClick(0);
		assertTrue(picker.isFinishing());
		// The result is delivered against the request's own intent, so the add-sport screen
		// matches it to the request it made.
		shadowOf(addSport).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void picksProvinceCityAndDistrictSearchingByName() throws Exception {
		// Job 61: Province / city / district pickers with search: GenericListableActivity: GET /province/{c}, /city/{p}, /district/{c}
		signIn("me@example.com", "Me");
		AddSportActivity_ addSport = Robolectric.buildActivity(AddSportActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), AddSportActivity_.class)).setup().get();
		addSport.findViewById(R.id.level_3_button).performClick();

		// the device's country (US) gives California and New York
		pick(addSport, R.id.select_province_button, "york", "New York");
		assertEquals("New York", text(addSport, R.id.province_value_text));
		pick(addSport, R.id.select_city_button, null, "New York City");
		assertEquals("New York City", text(addSport, R.id.city_value_text));
		// Upper-case "BROOK" still finds Brooklyn, as "york" found New York.
		pick(addSport, R.id.select_district_button, "BROOK", "Brooklyn");
		assertEquals("Brooklyn", text(addSport, R.id.district_value_text));
	}

	@Test
	public void searchFiltersIgnoringCaseAndShowsTheEmptyText() throws Exception {
		signIn("me@example.com", "Me");
		// the cities of Madrid (province 1), as the proposal screen asks for them
		GenericListableActivity_ picker = openPicker(GenericListableActivity_.intent(RuntimeEnvironment.getApplication())
				.loaderExtra("cityLoader").provinceId(1).withWhateverButton(true).get());
		ListView list = (ListView) picker.findViewById(R.id.content_list);
		TextView empty = (TextView) picker.findViewById(R.id.no_content_text);
		assertEquals("Ciudad", picker.getSupportActionBar().getTitle().toString());
		// Before any search, the adapter holds the province's two cities.
		assertEquals(2, list.getAdapter().getCount());

		search(picker, "ALCAL");
		// "ALCAL" keeps only "Alcalá de Henares": case is ignored, and the typed text stops before
		// the accented letter.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Alcalá de Henares", row(picker, 0));
		search(picker, "zaragoza");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No hay ciudades", empty.getText().toString());
		// With no match, the list is GONE and the empty text takes its place; clearing the query
		// brings back both rows and hides the empty text again.
		assertEquals(View.GONE, list.getVisibility());
		search(picker, "");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());

		// "whatever" answers with no city at all
		picker.findViewById(R.id.whateverButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// containsKey is asserted separately because get alone would also return null for a
		// missing key; the answer must be an explicit null city.
		assertTrue(shadowOf(picker).getResultIntent().getExtras().containsKey("city"));
		assertNull(shadowOf(picker).getResultIntent().getExtras().get("city"));
	}

	@Test
	public void aListThatCannotLoadClosesThePickerWithItsError() throws Exception {
		signIn("me@example.com", "Me");
		GenericListableActivity_ picker = openPicker(GenericListableActivity_.intent(RuntimeEnvironment.getApplication())
				.loaderExtra("cityLoader").provinceId(999).get());
		assertTrue(picker.isFinishing());
		assertEquals("No se han podido cargar las ciudades", latestToastText());
		assertEquals(View.GONE, picker.findViewById(R.id.whateverButton).getVisibility());
	}
}
