/*
 * Checks the sport chooser of the action bar, using the new-proposal screen as host. When the user
 * has sports, the sport icon opens a list dialog, and the choice relabels the screen and selects
 * the user's level for that sport. When the user has none, a dialog leads to the add-sport screen
 * instead. Each test seeds the signed-in user on the server and in preferences before the screen
 * is built.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.addsport.AddSportActivity_;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineProposalActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.State;

public class BaseSportMenuActivityTest extends AppTestCase {

	@Test
	public void choosingASportInTheActionBarFillsTheScreenForIt() throws Exception {
		// Job 51: Action-bar sport chooser (several screens)
		State.User me = signIn("me@example.com", "Me");
		// server.state is edited only while holding its lock, as every access to it in these tests
		// is.
		synchronized (server.state) {
			me.sports.put("running", new State.UserSport());
			State.UserSport cycling = new State.UserSport();
			cycling.level = 3;
			me.sports.put("cycling", cycling);
		}
		// The local sport list must agree with the server map; row 1 of the dialog is expected to
		// be cycling, matching its place in this list.
		preferences().edit().sports().put("running,cycling").apply();
		loadSportResources();
		NewTimelineProposalActivity_ screen = openNewProposal();

		screen.findViewById(R.id.sport_icon).performClick();
		ListView sports = (ListView) shownDialog(screen, "sportDialog").findViewById(R.id.sport_list);
		assertEquals(2, sports.getCount());
		// getView with a null convertView inflates a fresh row, which is both checked and passed
		// to performItemClick as the clicked view.
		View cycling = sports.getAdapter().getView(1, null, sports);
		assertEquals("Cycling", text(cycling, R.id.sport_text));
		sports.performItemClick(cycling, 1, 1);

		assertEquals("CYCLING", text(screen, R.id.sport_selection_label));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layer_triangle).getVisibility());
		// Level 3 comes from the cycling entry seeded above; the selected state is awaited rather
		// than asserted at once.
		waitFor(() -> screen.findViewById(R.id.level_3_button).isSelected());
	}

	@Test
	public void withoutSportsTheChooserOffersToAddOne() throws Exception {
		signIn("me@example.com", "Me");
		NewTimelineProposalActivity_ screen = openNewProposal();

		screen.findViewById(R.id.sport_icon).performClick();
		View dialog = shownDialog(screen, "noSportDialog");
		assertEquals("Aún no tienes deportes", text(dialog, R.id.title_text));
		dialog.findViewById(R.id.accept_button).performClick();
		assertEquals(AddSportActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
		// Only the no-sport dialog may appear; the sport list dialog must not have been shown as
		// well.
		assertTrue(shownDialog(screen, "sportDialog") == null);
	}

	/** The new-proposal screen, as the calendar's add item opens it. */
	private NewTimelineProposalActivity_ openNewProposal() {
		return Robolectric.buildActivity(NewTimelineProposalActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), NewTimelineProposalActivity_.class)).setup().get();
	}
}
