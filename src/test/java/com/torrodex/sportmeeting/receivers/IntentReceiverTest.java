/*
 * Checks what happens when a push notification is opened. A notification with a url entry starts
 * ParseUrlSchemeActivity with that link as its data, and that activity then opens the proposal's
 * detail screen with the proposal's id. A notification without a link starts the splash screen.
 */
package com.torrodex.sportmeeting.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.activities.ParseUrlSchemeActivity;
import com.torrodex.sportmeeting.activities.SplashActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import backend.State;

public class IntentReceiverTest extends AppTestCase {

	/**
	 * Waits until the application has recorded a started activity, then takes it off the queue so
	 * that a later call sees the next one.
	 */
	private static Intent nextStartedByTheApp() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void anOpenedPushOpensTheScreenOfItsLink() throws Exception {
		// Job 57: A push notification opens the right screen
		State.User ana = signIn("ana@example.com", "Ana");
		State.Proposal proposal = addProposal(ana, "running", null);
		// The link's last path segment is the proposal id that the detail screen must receive.
		String link = "sportmeeting://deeplink/propuesta/running/" + proposal.id;
		PushManager.shared().notificationOpened("Bo signed up to your proposal", Collections.singletonMap("url", link));

		Intent view = nextStartedByTheApp();
		assertEquals(ParseUrlSchemeActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(Uri.parse(link), view.getData());
		// The parsing activity is built from the captured intent by hand, because Robolectric
		// records a started activity without launching it.
		ParseUrlSchemeActivity parse = Robolectric.buildActivity(ParseUrlSchemeActivity.class, view).setup().get();
		Intent detail = nextStarted(parse);
		assertEquals(ProposalDetailActivity_.class.getName(), detail.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the comparison, since a real proposal id is
		// compared against it.
		assertEquals(proposal.id, detail.getLongExtra("proposalId", 0));
	}

	@Test
	public void aPushWithoutLinkOpensTheAppFromItsStart() throws Exception {
		PushManager.shared().notificationOpened("News", Collections.<String, String>emptyMap());
		assertEquals(SplashActivity_.class.getName(), nextStartedByTheApp().getComponent().getClassName());
	}
}
