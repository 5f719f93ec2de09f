package com.torrodex.sportmeeting.views;

import android.content.Context;
import android.view.View;

/**
 * Icon used to mark an event inside a cell of the calendar
 */
public interface CalendarEvent {
	public int getCalendarEventType();

	public long getCalendarEventDate();

	public View getIcon(Context context);

	/**
	 * Null keeps the cell's current background.
	 */
	public Integer getDayBackground(Context context);

	public Integer getDayTextColor(Context context);
}
