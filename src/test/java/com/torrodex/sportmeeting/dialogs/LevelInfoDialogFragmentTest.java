/*
 * Opens the add-sport screen and checks the level info dialog: before a sport is chosen it shows a
 * general title over five levels, each with its number and description, and once a sport is chosen
 * the title becomes that sport's name, still with five levels.
 */
package com.torrodex.sportmeeting.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LevelInfoDialogFragmentTest extends AppTestCase {

	@Test
	public void levelInfoExplainsTheFiveLevelsOfTheChosenSport() throws Exception {
		// Job 49: See what each level means
		signIn("me@example.com", "Me");
		// The level texts asserted below come from these sport resources.
		loadSportResources();
		AddSportActivity_ addSport = Robolectric.buildActivity(AddSportActivity_.class, AddSportActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();

		addSport.findViewById(R.id.level_info_button).performClick();
		// The dialog is found by its fragment tag, so both opens must use "sportDialog".
		View dialog = shownDialog(addSport, "sportDialog");
		assertEquals("Niveles", text(dialog, R.id.title_text));
		ViewGroup levels = (ViewGroup) dialog.findViewById(R.id.level_list);
		assertEquals(5, levels.getChildCount());
		assertEquals("1", text(levels.getChildAt(0), R.id.level_number_text));
		assertEquals("Principiante: empiezas o practicas de vez en cuando", text(levels.getChildAt(0), R.id.level_description_text));
		assertEquals("5", text(levels.getChildAt(4), R.id.level_number_text));
		// Accepting closes the first dialog, so the second lookup by the same tag finds the new
		// one.
		dialog.findViewById(R.id.accept_button).performClick();

		chooseSport(addSport, R.id.select_sport_button, "running");
		addSport.findViewById(R.id.level_info_button).performClick();
		dialog = shownDialog(addSport, "sportDialog");
		assertEquals("Running", text(dialog, R.id.title_text));
		assertEquals(5, ((ViewGroup) dialog.findViewById(R.id.level_list)).getChildCount());
	}
}
