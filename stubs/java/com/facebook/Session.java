package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3.x Session: opening it logs in to the FacebookStandIn account
 * (no login screen), and each state change reaches the open requests' callbacks on the main
 * thread.
 */
public class Session {

	public interface StatusCallback {

		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/**
		 * The permissions are ignored, so the login grants whatever is asked. The SDK's
		 * openForPublish rejects read permissions; this stub checks nothing.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private Session() {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * No token is ever cached, so without the login UI nothing opens.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session();
		setActiveSession(session);
		session.open(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	public final void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	/**
	 * An open while the login runs only adds its callback, and that login reports to every
	 * callback.
	 */
	private void open(OpenRequest openRequest) {
		if (openRequest.callback != null && !callbacks.contains(openRequest.callback)) {
			callbacks.add(openRequest.callback);
		}
		// A second open while OPENING only joins the pending login. An OPENED or closed session
		// logs in again. The SDK throws UnsupportedOperationException for an open that does not
		// start from a created state.
		if (state == SessionState.OPENING) {
			return;
		}
		state = SessionState.OPENING;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Exception exception = null;
				if (FacebookStandIn.userCancels) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					exception = new FacebookOperationCanceledException("User canceled log in.");
				} else if (FacebookStandIn.id == null) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					exception = new FacebookException("No Facebook account to log in to.");
				} else {
					state = SessionState.OPENED;
					accessToken = UUID.randomUUID().toString();
				}
				notifyCallbacks(exception);
			}
		});
	}

	private void notifyCallbacks(Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final SessionState getState() {
		return state;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		state = SessionState.CLOSED;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks(null);
			}
		});
	}

	/**
	 * The login opens no screen, so no activity result is ever the session's.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
