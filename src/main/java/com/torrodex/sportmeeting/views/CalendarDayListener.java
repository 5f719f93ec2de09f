/*
 * Receives the clicked day's time in milliseconds, which CalendarDayView sends when a touch ends.
 */
package com.torrodex.sportmeeting.views;

public interface CalendarDayListener {
	public void onDayClicked(long timeInMillis);
}
