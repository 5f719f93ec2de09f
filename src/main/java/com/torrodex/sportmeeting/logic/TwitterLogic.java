/*
 * Handles Twitter sign-in and posting through twitter4j, pointing every endpoint at paths under
 * the server URL from the kServerURL system property. Login takes two steps that share the twitter
 * and requestToken fields of the singleton. First tryLoginOnTwitter gets a request token and opens
 * the authorization page; then handleOauthCallback, given the callback URL, trades the verifier
 * for an access token kept in user preferences. Posting builds a new client from that stored
 * token. Every network call runs on a new thread and reports back on the UI thread.
 */
package com.torrodex.sportmeeting.logic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.torrodex.sportmeeting.App;
import com.torrodex.sportmeeting.R;
import com.torrodex.sportmeeting.activities.WebViewActivity_;
import com.torrodex.sportmeeting.helpers.ToastHelper;
import com.torrodex.sportmeeting.helpers.UserPreferences_;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Clase gestora de la integración de Twitter. The OAuth page opens in WebViewActivity for request
 * code 2000; the network calls run on their own thread and the listeners are called on the UI
 * thread.
 */
public class TwitterLogic {

	// WebViewActivity hands back the first URL that carries oauth_verifier
	private static final String CALLBACK_URL = "oauth://sportmeeting";

	// Twitter's endpoints, under the server the app talks to
	private static final String TWITTER_PATH = "/twitter/";

	private static TwitterLogic instance = new TwitterLogic();

	/**
	 * Set by tryLoginOnTwitter and read by handleOauthCallback, so the callback must come after a
	 * login attempt on this same singleton.
	 */
	private Twitter twitter;
	private RequestToken requestToken;

	public interface TwitterCallbackListener {
		void onSuccess();
		void onError();
	}

	private TwitterLogic() {
	}

	public static TwitterLogic getInstance() {
		return instance;
	}

	/**
	 * True when a token is stored. Otherwise asks for a request token and opens the OAuth page,
	 * whose result comes back to the activity with request code 2000.
	 */
	public boolean tryLoginOnTwitter(final Activity activity, Context context) {
		UserPreferences_ preferences = App.getInstance().getUserPreferences();
		// Both the token and its secret must be non-empty to count as logged in; if either is
		// missing the OAuth flow starts over.
		if (!StringUtils.isEmpty(preferences.twitterKeyToken().get()) && !StringUtils.isEmpty(preferences.twitterKeySecret().get())) {
			return true;
		}

		// A new client for each attempt, so the request token is exchanged by the same client that
		// obtained it.
		twitter = new TwitterFactory(getConfiguration(context).build()).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A network call, which is why it runs on its own thread and not on the UI
					// thread.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// The web view activity has to be started from the UI thread, so control is
					// handed back to it here.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not this one
							String authorizationURL = twitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken();
							// The result comes back to the activity's onActivityResult under
							// request code 2000.
							WebViewActivity_.intent(activity).twitterAuth(true).urlToLoad(authorizationURL).startForResult(2000);
						}
					});
				} catch (TwitterException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastHelper.showErrorMessage(activity, activity.getString(R.string.twitter_oauth_error));
						}
					});
				}
			}
		}).start();
		// False means the flow has started in the background, not that it failed; the outcome
		// arrives later through handleOauthCallback.
		return false;
	}

	/**
	 * Exchanges the verifier of the callback URL for the access token and stores it.
	 */
	public void handleOauthCallback(final Activity activity, Context context, Uri uri, final TwitterCallbackListener listener) {
		final UserPreferences_ preferences = App.getInstance().getUserPreferences();
		final String verifier = uri.getQueryParameter("oauth_verifier");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// Token and secret are written in one edit, so the check in tryLoginOnTwitter
					// finds them together; apply writes them to disk in the background.
					preferences.edit().twitterKeyToken().put(accessToken.getToken()).twitterKeySecret().put(accessToken.getTokenSecret()).apply();
					callListener(activity, listener, true);
				} catch (Exception e) {
					// Any failure, including a runtime exception, is reported as onError.
					callListener(activity, listener, false);
				}
			}
		}).start();
	}

	/**
	 * Posts the text, with the picture at imagePath when it is not empty.
	 */
	public void uploadPictureAndText(Activity activity, String imagePath, String text, TwitterCallbackListener listener) {
		StatusUpdate statusUpdate = new StatusUpdate(text);
		// An empty or null path posts the text alone; otherwise the file is attached as media.
		if (!StringUtils.isEmpty(imagePath)) {
			statusUpdate.media(new File(imagePath));
		}
		updateStatus(activity, statusUpdate, listener);
	}

	public void uploadTextMessage(Activity activity, String text, TwitterCallbackListener listener) {
		updateStatus(activity, new StatusUpdate(text), listener);
	}

	private void updateStatus(final Activity activity, final StatusUpdate statusUpdate, final TwitterCallbackListener listener) {
		UserPreferences_ preferences = App.getInstance().getUserPreferences();
		// The stored token and secret are used, so posting assumes a finished login. A new client
		// is built for each post, separate from the one used at login.
		final Twitter client = new TwitterFactory(getConfiguration(activity)
				.setOAuthAccessToken(preferences.twitterKeyToken().get())
				.setOAuthAccessTokenSecret(preferences.twitterKeySecret().get())
				.build()).getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					client.updateStatus(statusUpdate);
					callListener(activity, listener, true);
				} catch (TwitterException e) {
					callListener(activity, listener, false);
				}
			}
		}).start();
	}

	private ConfigurationBuilder getConfiguration(Context context) {
		// Every endpoint shares this prefix: the request, authorize and access token endpoints
		// under oauth/, and the REST and upload endpoints under 1.1/.
		String twitterURL = System.getProperty("kServerURL") + TWITTER_PATH;
		return new ConfigurationBuilder()
				.setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
				.setOAuthRequestTokenURL(twitterURL + "oauth/request_token")
				.setOAuthAuthorizationURL(twitterURL + "oauth/authorize")
				.setOAuthAccessTokenURL(twitterURL + "oauth/access_token")
				.setRestBaseURL(twitterURL + "1.1/")
				.setUploadBaseURL(twitterURL + "1.1/");
	}

	/**
	 * runOnUiThread runs the listener at once when already on the UI thread and posts it
	 * otherwise. The listener has no null check, so one must always be passed.
	 */
	private static void callListener(Activity activity, final TwitterCallbackListener listener, final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					listener.onSuccess();
				} else {
					listener.onError();
				}
			}
		});
	}
}
