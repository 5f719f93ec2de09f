/*
 * Checks the list of sports that cannot be added yet. It is reached from the sport dialog of the
 * add-sport screen, fills its list from the test server, and answers a tap with a pending-sport
 * dialog naming that sport. A second test stops the server first and expects an error toast and an
 * empty list.
 */
package com.torrodex.sportmeeting.activities.addsport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtherSportsActivityTest extends AppTestCase {

	@Test
	public void otherSportsAreListedAndEachSaysItIsPending() throws Exception {
		// Job 50: See the "other sports" not yet supported
		signIn("me@example.com", "Me");
		loadSportResources();
		AddSportActivity_ addSport = Robolectric.buildActivity(AddSportActivity_.class, AddSportActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		addSport.findViewById(R.id.select_sport_button).performClick();
		// The "others" button sits in the sport dialog, which the select button opens first.
		shownDialog(addSport, "sportDialog").findViewById(R.id.select_others_button).performClick();
		Intent next = nextStarted(addSport);
		assertEquals(OtherSportsActivity_.class.getName(), next.getComponent().getClassName());

		OtherSportsActivity_ others = Robolectric.buildActivity(OtherSportsActivity_.class, next).setup().get();
		ListView list = (ListView) others.findViewById(R.id.item_list);
		int offered;
		synchronized (server.state) {
			// The expected count is read under the lock into a local, which the wait's lambda can
			// use because the variable is effectively final.
			offered = server.state.catalogue.otherSports.size();
		}
		waitFor(() -> list.getCount() == offered);
		// The adapter's first row is built directly, so it can be read and clicked without a
		// laid-out list.
		View golf = list.getAdapter().getView(0, null, list);
		assertEquals("Golf", text(golf, R.id.sport_name_text));

		golf.findViewById(R.id.sport_name_text).performClick();
		View dialog = shownDialog(others, "pendingSportDialog");
		assertEquals("Deporte pendiente", text(dialog, R.id.title_text));
		// The dialog's message puts the tapped sport's name into a fixed sentence.
		assertEquals("El deporte Golf aún no está disponible. Pronto podrás añadirlo.", text(dialog, R.id.message_text));
	}

	@Test
	public void withoutAnAnswerTheListStaysEmptyWithAnError() throws Exception {
		signIn("me@example.com", "Me");
		// With the server stopped, the request fails with no answer at all, and the list is never
		// filled.
		server.stop();
		OtherSportsActivity_ others = Robolectric.buildActivity(OtherSportsActivity_.class, OtherSportsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Se ha producido un error", latestToastText());
		assertEquals(0, ((ListView) others.findViewById(R.id.item_list)).getCount());
	}
}
