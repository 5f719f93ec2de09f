/*
 * Tests the web view screen in two roles. As a plain link viewer, it offers optional back, forward
 * and refresh menu items. As the Twitter sign-in page, the status screen starts it for a result
 * and it returns once the OAuth callback is reached. Robolectric's WebView records history and
 * reload calls instead of loading pages. The tests therefore push history entries themselves and
 * call the WebViewClient directly with the URLs a real page would visit. The Twitter tests chain
 * three screens: the status screen starts the web screen, the web screen finishes with a result,
 * and that result is fed back by hand to the status screen.
 */
package com.torrodex.sportmeeting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import com.torrodex.sportmeeting.AppTestCase;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.timeline.NewTimelineStatusUpdateActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewActivityTest extends AppTestCase {

	private static final String PAGE = "https://app.example/news";
	private static final String LINKED_PAGE = "https://app.example/news/2";

	/** The web screen as a shared link opens it. */
	private static WebViewActivity_ openLink(boolean showNavigateMenu) {
		// showNavigateMenu decides whether the previous, forward and refresh items are visible, as
		// the next test checks for both values.
		return Robolectric.buildActivity(WebViewActivity_.class, WebViewActivity_.intent(RuntimeEnvironment.getApplication())
				.urlToLoad(PAGE).showNavigateMenu(showNavigateMenu).get()).setup().get();
	}

	@Test
	public void browsesBackForwardAndRefreshes() throws Exception {
		// Job 59: Browse a web page (back, forward, refresh): WebViewActivity
		WebViewActivity_ screen = openLink(true);
		WebView webView = (WebView) screen.findViewById(R.id.web_view);
		assertEquals(PAGE, webView.getUrl());
		// The screen replaces the web view's user agent string with this exact value.
		assertEquals("Android", webView.getSettings().getUserAgentString());
		// the page shows, and the user follows a link on it
		shadowOf(webView).pushEntryToHistory(PAGE);
		shadowOf(webView).pushEntryToHistory(LINKED_PAGE);

		shadowOf(screen).clickMenuItem(R.id.menu_previous);
		assertEquals(PAGE, webView.getUrl());
		shadowOf(screen).clickMenuItem(R.id.menu_forward);
		assertEquals(LINKED_PAGE, webView.getUrl());
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		// Refresh reloads the current page exactly once and does not navigate.
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// back past the first page closes the screen
		shadowOf(screen).clickMenuItem(R.id.menu_previous);
		assertFalse(screen.isFinishing());
		shadowOf(screen).clickMenuItem(R.id.menu_previous);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void navigationItemsShowOnlyWhenAsked() {
		// Each call to openLink builds a new activity, so the hidden and shown menus come from
		// separate screens.
		Menu menu = shadowOf(openLink(false)).getOptionsMenu();
		assertFalse(menu.findItem(R.id.menu_previous).isVisible());
		assertFalse(menu.findItem(R.id.menu_forward).isVisible());
		assertFalse(menu.findItem(R.id.menu_refresh).isVisible());
		assertTrue(shadowOf(openLink(true)).getOptionsMenu().findItem(R.id.menu_refresh).isVisible());
	}

	/** The status screen sends a status with a text, shared on Twitter alone (both are on at first). */
	private NewTimelineStatusUpdateActivity_ sendStatusSharedOnTwitter() throws Exception {
		signInPlaying("running");
		NewTimelineStatusUpdateActivity_ status = Robolectric.buildActivity(NewTimelineStatusUpdateActivity_.class,
				NewTimelineStatusUpdateActivity_.intent(RuntimeEnvironment.getApplication()).sportId("running").openPhotoCapture(false).get()).setup().get();
		// The share dialog shows as soon as the screen opens, and it must be accepted before the
		// form can be filled.
		shownDialog(status, "newStatusShareDialog").findViewById(R.id.accept_button).performClick();
		((EditText) status.findViewById(R.id.updateText)).setText("Ran 10 km");
		// Both networks start switched on, so tapping Facebook turns it off and leaves Twitter
		// alone.
		status.findViewById(R.id.buttonFacebook).performClick();
		status.findViewById(R.id.item_button).performClick();
		return status;
	}

	@Test
	public void connectsTwitterThroughTheOauthPageAndShares() throws Exception {
		// Job 60: Connect Twitter and share on it: TwitterLogic > WebViewActivity (twitterAuth)
		NewTimelineStatusUpdateActivity_ status = sendStatusSharedOnTwitter();
		// The sign-in screen is started only after the status has been saved, which happens
		// asynchronously, so the test polls for it.
		waitFor(() -> shadowOf(status).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = shadowOf(status).getNextStartedActivityForResult();
		// The request code routes the result back to the Twitter handler of the status screen. A
		// different code would leave the result unhandled.
		assertEquals(2000, auth.requestCode);
		assertEquals(WebViewActivity_.class.getName(), auth.intent.getComponent().getClassName());

		WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, auth.intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_view);
		// The web screen opens the test server's authorize page with a request token already
		// obtained.
		assertTrue(webView.getUrl().startsWith(server.baseUrl() + "/twitter/oauth/authorize?oauth_token="));
		// the page grants access at once and redirects to the app's callback
		HttpURLConnection page = (HttpURLConnection) new URL(webView.getUrl()).openConnection();
		// With redirects off, the Location header holds the callback URL itself instead of the
		// page it would lead to.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// Handing the callback to the WebViewClient acts as if the web view navigated there, and
		// that is what finishes the screen with RESULT_OK.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		// Robolectric does not deliver results between activities, so the web screen's result is
		// passed to the status screen here. The status screen then stores the token and tweets
		// before it closes.
		shadowOf(status).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
		waitFor(() -> status.isFinishing());
		assertFalse(preferences().twitterKeyToken().get().isEmpty());
		synchronized (server.state) {
			assertEquals(1, server.state.tweets.size());
			assertTrue(server.state.tweets.get(0).text.contains("Ran 10 km"));
		}
	}

	@Test
	public void twitterPageOnlyAnswersOnTheCallbackAndUpCancels() throws Exception {
		NewTimelineStatusUpdateActivity_ status = sendStatusSharedOnTwitter();
		waitFor(() -> shadowOf(status).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult auth = shadowOf(status).getNextStartedActivityForResult();
		WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, auth.intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.web_view);

		// a page on the way, such as a sign-in form, stays in the web view
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "/twitter/login?oauth_token=1");
		assertFalse(web.isFinishing());

		shadowOf(web).clickMenuItem(android.R.id.home);
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
		// the status was saved before; cancelling the connection closes the status screen without a tweet
		shadowOf(status).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
		assertTrue(status.isFinishing());
		synchronized (server.state) {
			// One stored status and no tweets show that the status was saved before the sign-in
			// began, and that cancelling only skips the tweet.
			assertEquals(1, server.state.statuses.size());
			assertTrue(server.state.tweets.isEmpty());
		}
		assertTrue(preferences().twitterKeyToken().get().isEmpty());
	}
}
