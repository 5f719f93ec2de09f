package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Urban Airship 3.x PushManager: keeps the push settings, and notificationOpened
 * sends the broadcast an opened push brings to the receiver set with setIntentReceiver.
 */
public class PushManager {

	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
	public static final String EXTRA_PUSH_ID = "com.urbanairship.push.PUSH_ID";

	private static final PushManager instance = new PushManager();

	private boolean pushEnabled;
	private Class<? extends BroadcastReceiver> intentReceiver;
	private Set<String> tags = new HashSet<String>();
	private int notificationCount;

	public static void enablePush() {
		instance.pushEnabled = true;
	}

	public static PushManager shared() {
		return instance;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> intentReceiver) {
		this.intentReceiver = intentReceiver;
	}

	public void setTags(Set<String> tags) {
		this.tags = new HashSet<String>(tags);
	}

	public Set<String> getTags() {
		return tags;
	}

	/**
	 * The user opens a push notification with this alert and payload: the receiver gets
	 * ACTION_NOTIFICATION_OPENED with the alert, the notification and push ids, and each payload
	 * key as a string extra. Nothing is sent while push is disabled or no receiver is set.
	 */
	public void notificationOpened(String alert, Map<String, String> payload) {
		if (!pushEnabled || intentReceiver == null) {
			return;
		}
		notificationCount++;

		Intent intent = new Intent(UAirship.getApplicationContext(), intentReceiver);
		intent.setAction(ACTION_NOTIFICATION_OPENED);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_NOTIFICATION_ID, notificationCount);
		intent.putExtra(EXTRA_PUSH_ID, UUID.randomUUID().toString());
		for (Map.Entry<String, String> entry : payload.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		UAirship.getApplicationContext().sendBroadcast(intent);
	}
}
