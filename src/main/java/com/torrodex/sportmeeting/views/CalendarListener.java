/*
 * Callbacks for a calendar's month change and for a day tap, which also carries that day's events.
 */
package com.torrodex.sportmeeting.views;

import java.util.List;

public interface CalendarListener {
	public void onDateChanged(int year, int month);

	public void onDayClick(int day, int month, int year, List<CalendarEvent> iconList);
}
