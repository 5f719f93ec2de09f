/*
 * Drives the Facebook invite screen against FacebookStandIn. Static fields of that class hold the
 * signed-in account, its friends and its groups, and they record what the screen sends as feed
 * posts and app requests. Each test opens the screen signed in and waits for its rows. It then
 * selects contacts by clicking each row's select button and answers the dialogs that the invite,
 * back and home actions raise. Finally it checks both the screen and what FacebookStandIn
 * recorded.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.facebook.Session;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that all the contacts are on it together. */
@Config(qualifiers = "h5000dp")
public class FacebookInviteFriendsActivityTest extends AppTestCase {

	/** Signed in on Facebook, with two friends and a group; nothing sent yet. */
	@Before
	public void facebookAccount() {
		FacebookStandIn.id = "100";
		FacebookStandIn.name = "Me Test";
		// Ana has no picture URL, so her row covers the null-picture case.
		FacebookStandIn.friends.add(new FacebookStandIn.Contact("201", "Ana Friend", null));
		FacebookStandIn.friends.add(new FacebookStandIn.Contact("202", "Bob Friend", "http://127.0.0.1:1/bob.png"));
		// The group is added after the friends, yet the screen is expected to list groups first.
		FacebookStandIn.groups.add(new FacebookStandIn.Contact("301", "Runners Club", null));
	}

	/** The screen as the timeline's invite dialog starts it, its contacts loaded. */
	private FacebookInviteFriendsActivity_ open() throws Exception {
		signIn("me@example.com", "Me");
		FacebookInviteFriendsActivity_ activity = Robolectric.buildActivity(FacebookInviteFriendsActivity_.class,
				FacebookInviteFriendsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		// The screen is returned only once at least one row carries a name, so every test starts
		// from loaded contacts.
		waitFor(() -> !names(activity).isEmpty());
		return activity;
	}

	/** The names the contact rows show, in order. */
	private static List<String> names(FacebookInviteFriendsActivity_ activity) {
		// Only rows already laid out are read, since getChildCount counts attached children; the
		// tall-screen qualifier on the class keeps every contact laid out.
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.user_name_text);
			// isShown is asked per row but depends on the list alone, so a hidden list, as when
			// the no-items layout shows, gives no names at all.
			if (name != null && list.isShown()) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Returns the laid-out row whose name matches exactly; an absent name fails the test with an
	 * AssertionError instead of returning null.
	 */
	private static View row(FacebookInviteFriendsActivity_ activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.user_name_text);
			if (text != null && text.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	private static void select(FacebookInviteFriendsActivity_ activity, String name) {
		row(activity, name).findViewById(R.id.select_button).performClick();
	}

	private static String badge(FacebookInviteFriendsActivity_ activity) {
		TextView count = (TextView) activity.findViewById(R.id.invites_count);
		// A hidden badge reads as "", so no selection yields an empty string rather than "0".
		return count.isShown() ? count.getText().toString() : "";
	}

	private static AlertDialog latestAlert() {
		// getLatestDialog is null before any dialog appears, which is why callers test for null
		// before isShowing.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void invitesTheChosenGroupsAndFriends() throws Exception {
		// Job 18: Invite Facebook friends and groups: FacebookInviteFriendsActivity: Facebook friends/groups (stand-in), app request dialog, group feed post
		FacebookInviteFriendsActivity_ activity = open();
		assertEquals(activity.getString(R.string.invite_facebook_title), activity.getSupportActionBar().getTitle().toString());
		// groups first, then friends, a contact without a picture too
		List<String> expected = new ArrayList<String>();
		expected.add("Runners Club");
		expected.add("Ana Friend");
		expected.add("Bob Friend");
		// Groups come before friends although the group was added after them.
		assertEquals(expected, names(activity));
		assertEquals("", badge(activity));

		select(activity, "Runners Club");
		select(activity, "Ana Friend");
		// One group plus one friend gives a badge of "2", so the count covers groups and friends
		// together.
		waitFor(() -> badge(activity).equals("2"));
		assertEquals(activity.getString(R.string.invite_facebook_selected), text(row(activity, "Ana Friend"), R.id.select_button));
		assertEquals(activity.getString(R.string.invite_facebook_select), text(row(activity, "Bob Friend"), R.id.select_button));

		activity.findViewById(R.id.invite_button).performClick();
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		// The dialog text is the template with {numberContacts} filled by the selection count, 2.
		assertEquals(activity.getString(R.string.invite_facebook_select_all_dialog_message).replace("{numberContacts}", "2"),
				((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Confirming sends the group a feed post carrying the share link and the friend an app
		// request, then finishes the screen with the sent toast.
		waitFor(() -> activity.isFinishing());
		assertEquals(1, FacebookStandIn.feedPosts.size());
		assertEquals("301", FacebookStandIn.feedPosts.get(0).feed);
		assertEquals(activity.getString(R.string.invite_facebook_share_link), FacebookStandIn.feedPosts.get(0).parameters.getString("link"));
		assertEquals(1, FacebookStandIn.appRequests.size());
		Bundle request = FacebookStandIn.appRequests.get(0);
		assertEquals("201", request.getString("to"));
		assertEquals(activity.getString(R.string.invite_facebook_share_message), request.getString("message"));
		assertEquals(activity.getString(R.string.invite_facebook_multiple_sent_ok), latestToastText());
	}

	@Test
	public void searchKeepsTheContactsWhoseNameHasTheText() throws Exception {
		FacebookInviteFriendsActivity_ activity = open();
		SearchView search = (SearchView) activity.findViewById(R.id.item_search);
		search.setQuery("BOB", false);
		waitFor(() -> names(activity).size() == 1);
		assertEquals("Bob Friend", names(activity).get(0));

		search.setQuery("nobody", false);
		waitFor(() -> activity.findViewById(R.id.no_items_layout).isShown());
		assertFalse(activity.findViewById(android.R.id.list).isShown());
	}

	@Test
	public void moreThanFiftyContactsAreNotSent() throws Exception {
		// Fifty extra friends plus the two friends and one group from setup make 53 contacts,
		// three over the limit of 50 checked below.
		for (int i = 0; i < 50; i++) {
			FacebookStandIn.friends.add(new FacebookStandIn.Contact(String.valueOf(1000 + i), "Friend " + i, null));
		}
		FacebookInviteFriendsActivity_ activity = open();
		for (String name : names(activity)) {
			select(activity, name);
		}
		waitFor(() -> badge(activity).equals("53"));
		activity.findViewById(R.id.invite_button).performClick();
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		// {maxInvites} is filled with 50; pressing the positive button here only dismisses the
		// warning and sends nothing.
		assertEquals(activity.getString(R.string.invite_facebook_max_invites_dialog).replace("{maxInvites}", "50"),
				((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs every pending main-looper task, so any send that the click had posted would already
		// have happened before the empty checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertTrue(FacebookStandIn.feedPosts.isEmpty());
		assertTrue(FacebookStandIn.appRequests.isEmpty());
	}

	@Test
	public void cancellingTheRequestOrTheLoginClosesTheScreen() throws Exception {
		FacebookInviteFriendsActivity_ activity = open();
		select(activity, "Bob Friend");
		activity.findViewById(R.id.invite_button).performClick();
		waitFor(() -> latestAlert() != null && latestAlert().isShowing());
		// the user leaves the request dialog without sending
		FacebookStandIn.userCancels = true;
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A request left unsent still finishes the screen, and nothing is recorded.
		waitFor(() -> activity.isFinishing());
		assertTrue(FacebookStandIn.appRequests.isEmpty());

		// the user cancels the Facebook login: with nothing to show, the screen closes
		Session.setActiveSession(null);
		// A fresh instance is needed because the first one is already finishing.
		FacebookInviteFriendsActivity_ again = Robolectric.buildActivity(FacebookInviteFriendsActivity_.class,
				FacebookInviteFriendsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		waitFor(() -> again.isFinishing());
	}

	@Test
	public void leavingAsksFirst() throws Exception {
		FacebookInviteFriendsActivity_ activity = open();
		activity.onBackPressed();
		AlertDialog dialog = latestAlert();
		assertEquals(activity.getString(R.string.invite_facebook_exit_dialog), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button keeps the user on the screen; idling the looper lets the dismissal
		// run before isShowing is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// The action-bar home item raises the same exit dialog, and its positive button leaves the
		// screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.isFinishing());
	}
}
