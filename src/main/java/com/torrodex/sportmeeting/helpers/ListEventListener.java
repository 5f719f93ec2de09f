/*
 * Callback for list events that passes an event code and the affected item.
 */
package com.torrodex.sportmeeting.helpers;

public interface ListEventListener<T> {

	public void onListEvent(int which, T object);
}
