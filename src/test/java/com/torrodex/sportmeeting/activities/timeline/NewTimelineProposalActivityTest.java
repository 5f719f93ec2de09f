/*
 * Drives the new-proposal and edit-proposal screen through its whole life. The form is prefilled
 * from the signed-in profile, the pickers are opened as dialogs and the form is validated. The
 * proposal is then published and shared, the owner edits, marks full or cancels it, and refusals
 * and network failures are handled. Each test ends by comparing the screen and server.state. The
 * helpers are layered: openFromMenu builds the screen and waits for the prefill, click and
 * clickInDialog act and then idle the main looper, and shareNowhere turns both sharing toggles off
 * before send. Unless showNewProposalShareAlert is already true, a share alert opens with the
 * screen, so most tests accept it first with clickInDialog.
 */
package com.torrodex.sportmeeting.activities.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.GenericListableActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalInvitePeopleActivity_;
import com.facebook.FacebookStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import backend.State;

public class NewTimelineProposalActivityTest extends AppTestCase {

	/**
	 * Set by signInRunner or by requiresASportAndAProvince; its id is compared with the published
	 * proposal's owner.
	 */
	private State.User me;

	/** Signs in a user who plays running at level 3 in Madrid. */
	private void signInRunner() {
		me = signIn("me@example.com", "Me");
		addSport(me, "running", 3, 1, 101);
		// Only the sports preference is set, so the share alert still appears when the screen
		// opens.
		preferences().edit().sports().put("running").apply();
	}

	/** The screen as the timeline's bottom menu opens it, with the profile's prefill loaded. */
	private NewTimelineProposalActivity_ openFromMenu(String sportId) throws Exception {
		Intent intent = NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId(sportId).get();
		final NewTimelineProposalActivity_ activity = Robolectric.buildActivity(NewTimelineProposalActivity_.class, intent).setup().get();
		// With no sport there is no profile prefill to wait for; the province stays empty until
		// picked.
		if (sportId != null) {
			waitFor(() -> text(activity, R.id.province_value_text).length() > 0);
		}
		return activity;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps a button of the dialog shown last. */
	private static void clickInDialog(int id) {
		// getLatestDialog returns the dialog opened last, so this must follow the click that opens
		// the wanted dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Does not idle: validation toasts are checked right after it, while tests that reach the
	 * server wait on a dialog, toast or finish.
	 */
	private static void send(Activity activity) {
		activity.findViewById(R.id.menu_send_proposal).findViewById(R.id.item_button).performClick();
	}

	/** Both sharing toggles off, as a user who shares nowhere leaves them. */
	private static void shareNowhere(Activity activity) {
		// Each toggle starts on, so exactly one click apiece turns it off; a second would turn it
		// back on.
		click(activity, R.id.facebook_button_toggled);
		click(activity, R.id.twitter_button_toggled);
	}

	/** My Facebook account, signed out, with no friends, posts or requests yet. */
	private static void facebookAccount(boolean userCancels) {
		// Static fields on FacebookStandIn: with userCancels true, the Facebook sign-in comes back
		// cancelled.
		FacebookStandIn.id = "fb-me";
		FacebookStandIn.name = "Me";
		FacebookStandIn.userCancels = userCancels;
	}

	@Test
	public void publishesAProposal() throws Exception {
		// Job 19: Publish a proposal
		signInRunner();
		NewTimelineProposalActivity_ activity = openFromMenu("running");
		clickInDialog(R.id.accept_button);
		// Accepting the alert stores the preference that the other tests set directly.
		assertTrue(preferences().showNewProposalShareAlert().get());
		assertEquals("Madrid", text(activity, R.id.city_value_text));
		// Level 3 is preselected from the profile's level; clicking level 4 adds to it, so both
		// are sent.
		assertTrue(activity.findViewById(R.id.level_3_button).isSelected());

		click(activity, R.id.level_4_button);
		click(activity, R.id.femaleButton);
		click(activity, R.id.dayLayout);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(2031, Calendar.MAY, 20);
		clickInDialog(R.id.accept_button);
		click(activity, R.id.timeLayout);
		TimePicker timePicker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
		timePicker.setCurrentHour(18);
		timePicker.setCurrentMinute(30);
		clickInDialog(R.id.accept_button);
		click(activity, R.id.participantsLayout);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker)).setValue(4);
		clickInDialog(R.id.accept_button);
		click(activity, R.id.placeLayout);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_text)).setText("Retiro gate");
		clickInDialog(R.id.accept_button);
		click(activity, R.id.privacy_set_on);
		shareNowhere(activity);
		// The date is shown day/month/year, here 20/05/2031 from updateDate(2031, MAY, 20).
		assertEquals("20/05/2031", text(activity, R.id.day_value_text));

		send(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		// Cancelling the invite dialog still finishes with RESULT_OK and reloadTimeline, because
		// the proposal is already published.
		shownDialog(activity, "inviteDialog").findViewById(R.id.cancel_button).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("reloadTimeline", false));
		synchronized (server.state) {
			State.Proposal proposal = server.state.proposals.values().iterator().next();
			assertEquals(me.id, proposal.userId);
			assertEquals("running", proposal.sportId);
			// City 101 is the one prefilled from the profile and shown as Madrid.
			assertEquals(Integer.valueOf(101), proposal.place.cityId);
			assertEquals(Arrays.asList(3, 4), proposal.levels);
			assertEquals("FEMALE", proposal.gender);
			assertEquals("18:30", proposal.time);
			assertEquals(Integer.valueOf(4), proposal.numPeople);
			assertEquals("Retiro gate", proposal.meetingPlace);
			// privacy_set_on stores "PRIVATE"; privacy_set_off, in the edit test, stores "PUBLIC".
			assertEquals("PRIVATE", proposal.privacy);
			// The stored date is read as UTC milliseconds, and only its day of month is compared.
			Calendar meeting = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			meeting.setTimeInMillis(proposal.meetingDate);
			assertEquals(20, meeting.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Test
	public void afterPublishingPostsOnFacebookAndTwitterInvitesFriendsAndOffersWhatsapp() throws Exception {
		// Job 21: After publishing: post to Facebook and Twitter, invite Facebook friends, offer WhatsApp
		signInRunner();
		facebookAccount(false);
		FacebookStandIn.friends.add(new FacebookStandIn.Contact("fb-ana", "Ana Friend", null));
		NewTimelineProposalActivity_ activity = openFromMenu("running");
		clickInDialog(R.id.accept_button);

		// a Facebook friend picked on the invite screen
		click(activity, R.id.invite_empty_people);
		Intent inviteIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		ProposalInvitePeopleActivity_ invite = Robolectric.buildActivity(ProposalInvitePeopleActivity_.class, inviteIntent).setup().get();
		// The Facebook button switches the invite list to Facebook friends; the only one is then
		// selected with the first select_button found.
		click(invite, R.id.facebook_button);
		waitFor(() -> invite.findViewById(android.R.id.list).findViewById(R.id.select_button) != null);
		click(invite, R.id.select_button);
		click(invite, R.id.invite_button);
		shadowOf(activity).receiveResult(inviteIntent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		assertEquals("1", text(activity, R.id.invite_people_number_text));

		// sharing on Facebook and Twitter is on until the user turns it off
		send(activity);
		// With Facebook sharing on and a Facebook invitee, sending first asks about inviting all
		// contacts, with "{numberContacts}" filled as 1. The positive button confirms.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& string(R.string.invite_facebook_select_all_dialog_message).replace("{numberContacts}", "1")
						.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answerTwitterSignIn(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		// Accepting the invite dialog is what starts the WhatsApp intent checked below.
		shownDialog(activity, "inviteDialog").findViewById(R.id.accept_button).performClick();

		long id;
		synchronized (server.state) {
			// The single proposal's id builds every expected share link below.
			id = server.state.proposals.keySet().iterator().next();
			assertEquals(1, server.state.tweets.size());
			// The tweet carries a short link made by the server, and the server's short-URL table
			// maps to the proposal's link.
			assertTrue(server.state.tweets.get(0).text.contains(server.baseUrl() + "/s/"));
			assertTrue(server.state.shortUrls.containsValue("https://app.example/proposal/" + id));
		}
		assertEquals(1, FacebookStandIn.feedPosts.size());
		// "me" is the signed-in user's own feed.
		assertEquals("me", FacebookStandIn.feedPosts.get(0).feed);
		assertEquals("https://share.example/proposal/" + id, FacebookStandIn.feedPosts.get(0).parameters.getString("link"));
		// The app request goes to the friend picked on the invite screen and carries the same
		// share link.
		assertEquals("fb-ana", FacebookStandIn.appRequests.get(0).getString("to"));
		assertEquals("https://share.example/proposal/" + id, FacebookStandIn.appRequests.get(0).getString("message"));
		Intent whatsapp = nextStarted(activity);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/proposal/" + id));
		assertTrue(activity.isFinishing());
	}

	/** The owner's detail of the proposal, and the edit screen its admin menu's "edit" opens (request 500). */
	private NewTimelineProposalActivity_ openEditFromDetail(State.Proposal proposal, ProposalDetailActivity_[] detail) throws Exception {
		Intent intent = ProposalDetailActivity_.intent(RuntimeEnvironment.getApplication()).proposalId(proposal.id).get();
		// The detail activity is returned through the array so the caller can later deliver the
		// edit screen's result to it.
		detail[0] = Robolectric.buildActivity(ProposalDetailActivity_.class, intent).setup().get();
		ProposalDetailActivity_ shown = detail[0];
		// The edit menu only appears once the detail has loaded for its owner, so the click waits
		// for it.
		waitFor(() -> shown.findViewById(R.id.edit_menu) != null);
		shown.findViewById(R.id.edit_menu).findViewById(R.id.item_button).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(shown).getNextStartedActivityForResult();
		assertEquals(500, edit.requestCode);
		return Robolectric.buildActivity(NewTimelineProposalActivity_.class, edit.intent).setup().get();
	}

	@Test
	public void ownerEditsMarksFullAndCancelsTheProposal() throws Exception {
		// Job 27: Owner edits, marks full / not full, cancels with a reason
		signInRunner();
		// Three days ahead is 3 * 24 * 3600 * 1000L = 259,200,000 ms from now; the L makes the
		// last product long.
		State.Proposal proposal = addProposal(me, "running", System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
		synchronized (server.state) {
			// The proposal's fields are changed under the same lock the server's records use.
			proposal.place.cityId = 101;
			proposal.levels.add(2);
			proposal.numPeople = 5;
			proposal.time = "10:00";
			proposal.privacy = "PRIVATE";
		}
		// the share alert was accepted when the proposal was published
		preferences().edit().showNewProposalShareAlert().put(true).apply();
		ProposalDetailActivity_[] detail = new ProposalDetailActivity_[1];
		NewTimelineProposalActivity_ activity = openEditFromDetail(proposal, detail);
		// Opened from the detail, the screen shows the edit title and the proposal's own values
		// instead of a profile prefill.
		assertEquals(string(R.string.proposal_admin_edit_proposal), activity.getSupportActionBar().getTitle());
		assertEquals("Madrid", text(activity, R.id.city_value_text));
		assertEquals("5", text(activity, R.id.participants_value_text));
		assertEquals("10:00", text(activity, R.id.time_value_text));
		assertTrue(activity.findViewById(R.id.level_2_button).isSelected());
		// all_off_button selected means the proposal is not marked full.
		assertTrue(activity.findViewById(R.id.all_off_button).isSelected());
		assertTrue(activity.findViewById(R.id.privacy_on_button).isSelected());

		// Marking full reaches the server at once, before any send, so server.state is checked as
		// soon as the button flips.
		click(activity, R.id.already_all_on);
		waitFor(() -> activity.findViewById(R.id.all_on_button).isSelected());
		synchronized (server.state) {
			assertTrue(proposal.markedFull);
		}
		click(activity, R.id.already_all_off);
		waitFor(() -> activity.findViewById(R.id.all_off_button).isSelected());
		synchronized (server.state) {
			assertFalse(proposal.markedFull);
		}

		click(activity, R.id.participantsLayout);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number_picker)).setValue(8);
		clickInDialog(R.id.accept_button);
		click(activity, R.id.privacy_set_off);
		shareNowhere(activity);
		send(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		shownDialog(activity, "inviteDialog").findViewById(R.id.accept_button).performClick();
		assertEquals("com.whatsapp", nextStarted(activity).getPackage());
		assertTrue(activity.isFinishing());
		synchronized (server.state) {
			assertEquals(Integer.valueOf(8), proposal.numPeople);
			// The levels stay [2]: editing the count and privacy leaves them as loaded.
			assertEquals(Arrays.asList(2), proposal.levels);
			assertEquals("PUBLIC", proposal.privacy);
		}

		// cancelled with a reason, the detail tells so
		NewTimelineProposalActivity_ again = openEditFromDetail(proposal, detail);
		click(again, R.id.cancel_proposal);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_text)).setText("Rain");
		clickInDialog(R.id.accept_button);
		waitFor(() -> again.isFinishing());
		synchronized (server.state) {
			assertTrue(proposal.canceled);
			assertEquals("Rain", proposal.cancelReason);
		}
		// Feeding the edit result to the detail is what makes it show the cancel-success toast.
		shadowOf(detail[0]).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals(string(R.string.proposal_admin_cancel_proposal_success), latestToastText());
	}

	@Test
	public void whateverLeavesTheDayTimeAndPeopleOut() throws Exception {
		signInRunner();
		NewTimelineProposalActivity_ activity = openFromMenu("running");
		clickInDialog(R.id.accept_button);
		// A date is accepted first, so "whatever" has to clear a real value; the stored
		// meetingDate ends up null.
		click(activity, R.id.dayLayout);
		clickInDialog(R.id.accept_button);
		click(activity, R.id.dayLayout);
		clickInDialog(R.id.whatever_button);
		click(activity, R.id.timeLayout);
		TimePicker timePicker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
		timePicker.setCurrentHour(9);
		timePicker.setCurrentMinute(5);
		clickInDialog(R.id.accept_button);
		// The time is shown without zero padding: 9 and 5 give "9:5", while 18 and 30 give
		// "18:30".
		assertEquals("9:5", text(activity, R.id.time_value_text));
		click(activity, R.id.timeLayout);
		clickInDialog(R.id.whatever_button);
		assertEquals(string(R.string.whatever), text(activity, R.id.time_value_text));
		// the time row opens again after "whatever"
		click(activity, R.id.timeLayout);
		// Cancelling the reopened picker keeps "whatever", since the stored time is null at the
		// end.
		clickInDialog(R.id.cancel_button);
		click(activity, R.id.participantsLayout);
		clickInDialog(R.id.whatever_button);
		assertEquals(string(R.string.whatever), text(activity, R.id.day_value_text));
		assertEquals(string(R.string.whatever), text(activity, R.id.participants_value_text));
		// a district, then "whatever" in its list
		pickPlace(activity, R.id.districtLayout, "Retiro");
		// A district was picked just before, so choosing "whatever" in its list must clear it;
		// districtId ends up null.
		activity.findViewById(R.id.districtLayout).performClick();
		ShadowActivity.IntentForResult districts = shadowOf(activity).getNextStartedActivityForResult();
		GenericListableActivity_ picker = Robolectric.buildActivity(GenericListableActivity_.class, districts.intent).setup().get();
		picker.findViewById(R.id.whateverButton).performClick();
		shadowOf(activity).receiveResult(districts.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(string(R.string.whatever), text(activity, R.id.district_value_text));

		shareNowhere(activity);
		send(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		synchronized (server.state) {
			State.Proposal proposal = server.state.proposals.values().iterator().next();
			assertNull(proposal.meetingDate);
			assertNull(proposal.time);
			assertNull(proposal.numPeople);
			assertNull(proposal.place.districtId);
		}
	}

	@Test
	public void theTimePickerOutlastsTurningTheScreen() throws Exception {
		signInRunner();
		Intent intent = NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId("running").get();
		ActivityController<NewTimelineProposalActivity_> controller = Robolectric.buildActivity(NewTimelineProposalActivity_.class, intent).setup();
		waitFor(() -> text(controller.get(), R.id.province_value_text).length() > 0);
		clickInDialog(R.id.accept_button);
		click(controller.get(), R.id.timeLayout);
		// recreate destroys and rebuilds the activity, so controller.get() returns the new
		// instance, which must show the time picker again under its tag.
		controller.recreate();
		waitFor(() -> shownDialog(controller.get(), "timePickerDialog") != null);
		assertEquals(string(R.string.create_proposal_when_time_title), text(shownDialog(controller.get(), "timePickerDialog"), R.id.title_text));
	}

	@Test
	public void cancellingTheSignInsStillOffersWhatsapp() throws Exception {
		signInRunner();
		facebookAccount(true);
		NewTimelineProposalActivity_ activity = openFromMenu("running");
		clickInDialog(R.id.accept_button);
		// Sharing is left on, so sending starts the Facebook sign-in, which request code 2000
		// carries.
		send(activity);
		// Facebook's sign-in cancelled, then Twitter's
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2000, auth.requestCode);
		// A cancelled result with no data still leads to the invite dialog. The proposal is
		// stored, but nothing is posted or tweeted.
		shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
		assertTrue(shownDialog(activity, "inviteDialog") != null);
		assertTrue(FacebookStandIn.feedPosts.isEmpty());
		synchronized (server.state) {
			assertEquals(1, server.state.proposals.size());
			assertTrue(server.state.tweets.isEmpty());
		}
	}

	@Test
	public void requiresASportAndAProvince() throws Exception {
		me = signIn("me@example.com", "Me");
		// No values for the last two arguments leave the form with no province to prefill, so the
		// province check can fail.
		addSport(me, "running", 3, null, null);
		preferences().edit().sports().put("running").apply();
		// the timeline's menu with no sport chosen
		NewTimelineProposalActivity_ activity = openFromMenu(null);
		clickInDialog(R.id.accept_button);
		// The invite entry stays hidden until a sport is chosen.
		assertEquals(View.GONE, activity.findViewById(R.id.invite_people_layout).getVisibility());
		send(activity);
		assertEquals(string(R.string.create_proposal_validate_sport_error), latestToastText());

		chooseSport(activity, R.id.sport_icon, "running");
		// Level 3 being selected shows that the chosen sport's profile data has loaded.
		waitFor(() -> activity.findViewById(R.id.level_3_button).isSelected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_people_layout).getVisibility());
		send(activity);
		assertEquals(string(R.string.create_proposal_validate_province_error), latestToastText());
		synchronized (server.state) {
			// Neither validation failure sends anything to the server.
			assertTrue(server.state.proposals.isEmpty());
		}

		assertEquals(100, pickPlace(activity, R.id.provinceLayout, "California"));
		shareNowhere(activity);
		send(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		synchronized (server.state) {
			assertEquals(Integer.valueOf(4), server.state.proposals.values().iterator().next().place.provinceId);
		}
	}

	@Test
	public void anotherProvinceClearsTheCityAndDistrict() throws Exception {
		signInRunner();
		NewTimelineProposalActivity_ activity = openFromMenu("running");
		clickInDialog(R.id.accept_button);
		// The prefilled city enables the district picker. A new province clears the city and
		// disables districts until a city is picked, so cityId is sent as null.
		assertTrue(activity.findViewById(R.id.districtLayout).isEnabled());
		pickPlace(activity, R.id.provinceLayout, "New York");
		assertEquals("New York", text(activity, R.id.province_value_text));
		assertEquals("", text(activity, R.id.city_value_text));
		assertTrue(activity.findViewById(R.id.cityLayout).isEnabled());
		assertFalse(activity.findViewById(R.id.districtLayout).isEnabled());

		shareNowhere(activity);
		send(activity);
		waitFor(() -> shownDialog(activity, "inviteDialog") != null);
		synchronized (server.state) {
			State.Proposal proposal = server.state.proposals.values().iterator().next();
			assertEquals(Integer.valueOf(5), proposal.place.provinceId);
			assertNull(proposal.place.cityId);
		}
	}

	@Test
	public void refusalsAndNetworkErrorsKeepTheForm() throws Exception {
		signInRunner();
		// The share alert is preset as accepted, so openFromMenu here is not followed by accepting
		// it.
		preferences().edit().sports().put("running,tennis").showNewProposalShareAlert().put(true).apply();
		// tennis, which the server no longer holds among my sports
		Robolectric.buildActivity(NewTimelineProposalActivity_.class,
				NewTimelineProposalActivity_.intent(RuntimeEnvironment.getApplication()).sportId("tennis").get()).setup();
		// The tennis screen is only used for its error toast and is not kept.
		waitFor(() -> string(R.string.create_proposal_user_data_error).equals(latestToastText()));

		NewTimelineProposalActivity_ activity = openFromMenu("running");
		shareNowhere(activity);
		// signed out on another device
		synchronized (server.state) {
			// A changed secret makes the server refuse the signed-in user, so the form shows the
			// create error and stays open.
			me.apiSecret = "revoked";
		}
		send(activity);
		waitFor(() -> string(R.string.create_proposal_error).equals(latestToastText()));
		assertFalse(activity.isFinishing());

		// With the server stopped, the same send gives the network error, and nothing is stored.
		server.stop();
		send(activity);
		waitFor(() -> string(R.string.network_error).equals(latestToastText()));
		assertFalse(activity.isFinishing());
		assertTrue(server.state.proposals.isEmpty());
	}

	@Test
	public void ownerActionsRefusedShowWhyAndKeepTheScreen() throws Exception {
		signInRunner();
		State.Proposal proposal = addProposal(me, "running", null);
		preferences().edit().showNewProposalShareAlert().put(true).apply();
		// A fresh array, because this test never returns a result to the detail.
		NewTimelineProposalActivity_ activity = openEditFromDetail(proposal, new ProposalDetailActivity_[1]);
		// an empty reason sends nothing
		click(activity, R.id.cancel_proposal);
		// Accepting with an empty reason sends no request and keeps the screen.
		clickInDialog(R.id.accept_button);
		assertFalse(activity.isFinishing());

		// meanwhile cancelled on another device
		synchronized (server.state) {
			assertFalse(proposal.canceled);
			// Cancelled directly in server.state, so the next owner actions are refused by the
			// server.
			proposal.canceled = true;
		}
		click(activity, R.id.already_all_on);
		waitFor(() -> string(R.string.proposal_admin_mark_already_all_error).equals(latestToastText()));
		// After the refusal the buttons show "not full" again.
		assertTrue(activity.findViewById(R.id.all_off_button).isSelected());
		assertFalse(activity.findViewById(R.id.all_on_button).isSelected());
		click(activity, R.id.cancel_proposal);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_text)).setText("Rain");
		clickInDialog(R.id.accept_button);
		waitFor(() -> string(R.string.proposal_admin_cancel_proposal_error).equals(latestToastText()));
		assertFalse(activity.isFinishing());

		synchronized (server.state) {
			me.apiSecret = "revoked";
		}
		shareNowhere(activity);
		send(activity);
		waitFor(() -> string(R.string.edit_proposal_error).equals(latestToastText()));
		assertFalse(activity.isFinishing());
		synchronized (server.state) {
			// Neither the empty-reason attempt nor the refused one stored a reason.
			assertNull(proposal.cancelReason);
		}
	}
}
