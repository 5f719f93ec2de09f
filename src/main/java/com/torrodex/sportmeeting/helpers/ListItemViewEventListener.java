/*
 * Callback for list events that passes an event code, the item and the view involved.
 */
package com.torrodex.sportmeeting.helpers;

import android.view.View;

public interface ListItemViewEventListener<T> {

	public void onListEvent(int which, T object, View eventView);
}
