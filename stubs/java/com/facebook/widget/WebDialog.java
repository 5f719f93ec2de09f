package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookStandIn;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x WebDialog for app requests: showing it sends the request to
 * the FacebookStandIn account (no web page), unless the user cancels, and the result reaches the
 * listener on the main thread.
 */
public class WebDialog {

	public interface OnCompleteListener {

		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {

		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	/**
	 * No dialog is shown. The parameters Bundle is copied only when the main-thread post runs, so
	 * changes made to it before then are sent.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = null;
				FacebookException error = null;
				if (session == null || !session.isOpened()) {
					error = new FacebookException("An open session is required.");
				} else if (FacebookStandIn.userCancels) {
					error = new FacebookOperationCanceledException("User canceled the request.");
				} else {
					FacebookStandIn.appRequests.add(new Bundle(parameters));
					values = new Bundle();
					// The request id is just the count of requests sent so far, for example "1"
					// for the first, not a Graph id.
					values.putString("request", String.valueOf(FacebookStandIn.appRequests.size()));
				}
				if (listener != null) {
					listener.onComplete(values, error);
				}
			}
		});
	}
}
