/*
 * Drives the login screen through its views against the backend server. It covers e-mail sign-in,
 * Facebook sign-in through FacebookStandIn, the forgot-password dialog, and errors from the fields
 * and from the service. Success is read from what the screen leaves behind: that it is finishing,
 * the next started activity and the saved preferences. Effects on the server are read from
 * server.state under its lock.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookStandIn;
import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.logic.ResourcesLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.State;

public class LoginActivityTest extends AppTestCase {

	private LoginActivity_ openLogin() {
		return Robolectric.buildActivity(LoginActivity_.class).setup().get();
	}

	/**
	 * Both fields are replaced on every call, so one screen can be retried with new values, as the
	 * error test does.
	 */
	private static void typeAndLogin(LoginActivity_ login, String email, String password) {
		((EditText) login.findViewById(R.id.user_text)).setText(email);
		((EditText) login.findViewById(R.id.password_text)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	private static int fieldColor(LoginActivity_ login, int layout) {
		// The cast expects the layout's background to be a plain ColorDrawable; the red marking is
		// compared by its color value.
		return ((ColorDrawable) login.findViewById(layout).getBackground()).getColor();
	}

	@Test
	public void signInWithEmailAndPassword() throws Exception {
		// Job 1: Sign in with e-mail and password
		State.User ana = addUser("ana@example.com", "Ana");
		addSport(ana, "running", 2, null, null);
		final LoginActivity_ login = openLogin();
		// "secret" is the password the later tests treat as correct, and "wrong" as incorrect.
		typeAndLogin(login, "ana@example.com", "secret");
		waitFor(() -> login.isFinishing());

		Intent next = nextStarted(login);
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("accessWithLogin", false));
		assertEquals(ana.id, (int) preferences().userId().get());
		assertEquals("running", preferences().sports().get());
		// Right after sign-in, ResourcesLogic already turns the sport key into its display name.
		assertEquals("Running", ResourcesLogic.getInstance().getSportName("running"));
	}

	@Test
	public void signInWithFacebook() throws Exception {
		// Job 2: Sign in with Facebook
		FacebookStandIn.id = "10001";
		FacebookStandIn.name = "Ana Facebook";
		final LoginActivity_ login = openLogin();
		login.findViewById(R.id.facebookLogin).performClick();
		waitFor(() -> login.isFinishing());

		assertEquals(MainActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
		synchronized (server.state) {
			// The local user id must be the one of the user the server holds for that Facebook id.
			assertEquals(server.state.userByFacebookId("10001").id, (int) preferences().userId().get());
		}
		assertEquals("10001", preferences().facebookId().get());
	}

	@Test
	public void passwordReminder() throws Exception {
		// Job 3: Password reminder
		addUser("ana@example.com", "Ana");
		LoginActivity_ login = openLogin();
		login.findViewById(R.id.forgotText).performClick();
		View dialog = shownDialog(login, "forgotPasswordDialog");
		((EditText) dialog.findViewById(R.id.email_text)).setText("ana@example.com");
		dialog.findViewById(R.id.accept_button).performClick();
		// The toast is awaited because it is the only sign that the reminder request has finished.
		waitFor(() -> latestToastText() != null);

		assertEquals(login.getString(R.string.login_forgot_password_email_sent), latestToastText());
		synchronized (server.state) {
			assertTrue(server.state.passwordReminders.contains("ana@example.com"));
		}
	}

	@Test
	public void passwordReminderNeedsAnEmail() throws Exception {
		LoginActivity_ login = openLogin();
		login.findViewById(R.id.forgotText).performClick();
		View dialog = shownDialog(login, "forgotPasswordDialog");
		// Accepting with the field left empty must show the error toast, close the dialog and send
		// nothing to the server.
		dialog.findViewById(R.id.accept_button).performClick();

		assertEquals(login.getString(R.string.login_forgot_password_email_error), latestToastText());
		assertNull(shownDialog(login, "forgotPasswordDialog"));
		synchronized (server.state) {
			assertTrue(server.state.passwordReminders.isEmpty());
		}
	}

	@Test
	public void loginChecksTheFieldsAndTheServiceAnswer() throws Exception {
		addUser("ana@example.com", "Ana");
		final LoginActivity_ login = openLogin();
		int red = login.getResources().getColor(R.color.decathlon_red);

		// An empty field paints both fields red and sends nothing.
		typeAndLogin(login, "ana@example.com", "");
		assertEquals(red, fieldColor(login, R.id.user_layout));
		assertEquals(red, fieldColor(login, R.id.password_layout));
		assertNull(latestToastText());

		// A wrong password (401): red fields and the login error.
		typeAndLogin(login, "ana@example.com", "wrong");
		waitFor(() -> latestToastText() != null);
		assertEquals(login.getString(R.string.login_service_error), latestToastText());
		assertEquals(red, fieldColor(login, R.id.password_layout));

		// No connection: the network error.
		server.stop();
		typeAndLogin(login, "ana@example.com", "secret");
		// The exact text is awaited because the earlier 401 toast stays the latest until the
		// network error replaces it.
		waitFor(() -> login.getString(R.string.network_error).equals(latestToastText()));
		assertFalse(login.isFinishing());
		assertNull(nextStarted(login));
	}
}
