/*
 * Drives ParseUrlSchemeActivity under Robolectric with VIEW intents for web links and sportmeeting
 * deep links, and checks which screen each link starts and with which extras. For a signed-in user
 * the link is routed at once and the parsing screen finishes. When nobody is signed in, the screen
 * first starts LoginActivity_ for a result and routes the link only once that result comes back.
 * The first test plays both sides of that exchange: it builds the login from the captured intent,
 * signs in, and feeds the login's result code back to the waiting parser.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.profile.UserProfileActivity_;
import com.torrodex.sportmeeting.activities.proposal.ProposalDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import backend.State;

public class ParseUrlSchemeActivityTest extends AppTestCase {

	private static ParseUrlSchemeActivity open(String url) {
		// setup() runs the activity through create, start and resume, so the link in the intent
		// has already been handled when the test looks at the activity.
		return Robolectric.buildActivity(ParseUrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
	}

	/** The screen a link opens for a signed-in user; the link screen itself closes. */
	private static Intent opened(String url) {
		ParseUrlSchemeActivity parse = open(url);
		// A signed-in user's link is routed during setup, so the screen must already be finishing
		// here; if routing were delayed, this assertion would fail before any intent was read.
		assertTrue(parse.isFinishing());
		return nextStarted(parse);
	}

	@Test
	public void aLinkOpenedSignedOutOpensAfterTheLogin() throws Exception {
		// Job 58: Open a shared link or deep link
		State.User ana = addUser("ana@example.com", "Ana");
		State.User bo = addUser("bo@example.com", "Bo");
		ParseUrlSchemeActivity parse = open("sportmeeting://deeplink/perfil/bo-test/" + bo.id);
		// Signed out, the parser starts the login for a result rather than routing the link.
		ShadowActivity.IntentForResult toLogin = shadowOf(parse).getNextStartedActivityForResult();
		// The result must come back with this request code; receiveResult below passes the same
		// intent so that Robolectric can match it.
		assertEquals(1600, toLogin.requestCode);
		assertEquals(LoginActivity_.class.getName(), nextStarted(parse).getComponent().getClassName());
		// This extra tells the login that it was opened for a link, which is why it finishes with
		// RESULT_OK and starts nothing of its own (asserted below).
		assertTrue(toLogin.intent.getBooleanExtra("loginForUrlScheme", false));

		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.user_text)).setText("ana@example.com");
		((EditText) login.findViewById(R.id.password_text)).setText("secret");
		login.findViewById(R.id.loginButton).performClick();
		// Signing in goes through the test server, so the test polls until the login closes
		// instead of checking at once.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNull(nextStarted(login));
		assertEquals(ana.id, (int) preferences().userId().get());

		// Delivers the login's result to the parser as onActivityResult; a null data intent is
		// enough, since only the result code matters here.
		shadowOf(parse).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		Intent profile = nextStarted(parse);
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		// The profile id comes from the last path segment; the "bo-test" segment before it is
		// ignored.
		assertEquals(bo.id, profile.getIntExtra("userId", 0));
		assertTrue(parse.isFinishing());
	}

	@Test
	public void eachKindOfLinkOpensItsScreen() throws Exception {
		signIn("ana@example.com", "Ana");

		// The id 12 is read from the path; the utm query string does not change it.
		Intent status = opened("https://app.example/status/12?utm_source=whatsapp");
		assertEquals(StatusUpdateDetailsActivity_.class.getName(), status.getComponent().getClassName());
		assertEquals(12L, status.getLongExtra("statusUpdateId", 0));
		// The target screen is started in a new task.
		assertTrue((status.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent proposal = opened("https://app.example/propuesta/14");
		assertEquals(ProposalDetailActivity_.class.getName(), proposal.getComponent().getClassName());
		assertEquals(14L, proposal.getLongExtra("proposalId", 0));
		Intent profile = opened("https://app.example/profile/5");
		assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(5, profile.getIntExtra("userId", 0));
		Intent messages = opened("https://app.example/notifications/messages");
		assertEquals(MainActivity_.class.getName(), messages.getComponent().getClassName());
		assertEquals(MainActivity.Section.MESSAGES, messages.getSerializableExtra("mainSection"));
		Intent welcome = opened("https://app.example/welcome");
		assertEquals(MainActivity_.class.getName(), welcome.getComponent().getClassName());
		// The welcome page opens the main screen with no section extra, so the main screen picks
		// its own section.
		assertNull(welcome.getSerializableExtra("mainSection"));
		Intent page = opened("https://app.example/faq");
		assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("https://app.example/faq", page.getStringExtra("urlToLoad"));
		// Pages of the app's own site open in the in-app browser with its navigate menu enabled.
		assertTrue(page.getBooleanExtra("showNavigateMenu", false));

		// Deep links take the id from the last segment.
		assertEquals(21L, opened("sportmeeting://deeplink/actualizacion/a-title/21").getLongExtra("statusUpdateId", 0));
		assertEquals(22L, opened("sportmeeting://deeplink/propuesta/a-title/22").getLongExtra("proposalId", 0));
		assertEquals(23, opened("sportmeeting://deeplink/perfil/a-name/23").getIntExtra("userId", 0));
		assertEquals(MainActivity.Section.MESSAGES, opened("sportmeeting://deeplink/mensajes").getSerializableExtra("mainSection"));

		// Other web pages open in the app's browser; other schemes open nothing.
		assertEquals("http://other.example/page", opened("http://other.example/page").getStringExtra("urlToLoad"));
		// An ftp link starts no screen at all; the parser still finishes, because opened() asserts
		// that first.
		assertNull(opened("ftp://other.example/file"));

		// A link without its id opens as a web page; a deep link without one opens nothing.
		assertEquals("https://app.example/status", opened("https://app.example/status").getStringExtra("urlToLoad"));
		// A web link without an id falls back to the in-app browser, but a deep link has no page
		// to fall back to.
		assertNull(opened("sportmeeting://deeplink/perfil/a-name"));
	}
}
